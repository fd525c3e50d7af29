/*
 * Row binder for the size search list. It inflates template_search, fills in the size name and
 * instruction, and gives the row the selected background whenever isChecked is not 0.
 */
package com.lorverel.photoa.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.size.SelectSizeBean;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

public class SizeAdapter extends ItemBinder {
    private Context mContext;

    public SizeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_search;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List mData) {
        // mData is the adapter's backing list. The cast assumes every row at a bound position is a
        // SelectSizeBean.
        SelectSizeBean bean = (SelectSizeBean) mData.get(position);
        View itemView =holder.getItemView();
        TextView title = (TextView) holder.getView(R.id.template_search_name);
        TextView info = (TextView) holder.getView(R.id.template_search_spec);

        title.setText(bean.getName());
        info.setText(bean.getInstruction());
        // Only 0 counts as unchecked. SearchActivity sets 1 on the tapped row, so that row gets
        // the highlight.
        if (bean.getIsChecked() == 0) {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.template_search_selected_backgroud));
        }
    }
}
