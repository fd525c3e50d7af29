/*
 * Binds one AddressBean into a template_address row for BaseRecyclerAdapter: name, phone and a
 * combined address line. The row and its edit icon are tagged with the position and wired to the
 * listener passed in, which AddressActivity uses to tell which address was tapped and which action
 * it asked for.
 */
package com.lorverel.photoa.module.addresslist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.address.AddressBean;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

public class AddressAdapter extends ItemBinder{
    private View.OnClickListener clickListener;

    public AddressAdapter(View.OnClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_address;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        final AddressBean data = (AddressBean) datas.get(position);
        // A null item returns early and leaves the row's views as they were.
        if (data == null){
            return;
        }
        TextView nameText = (TextView) holder.getView(R.id.template_address_name);
        TextView mobileText = (TextView) holder.getView(R.id.template_address_mobile);
        TextView addressText = (TextView) holder.getView(R.id.template_address_address);
        ImageView editImage = (ImageView) holder.getView(R.id.template_address_edit);
        RelativeLayout addrLayout = (RelativeLayout) holder.getView(R.id.template_address_layout);
        // Empty fields clear their text, so a reused row keeps nothing of the old address.
        if (!TextUtils.isEmpty(data.getRecipientsName())){
            nameText.setText(data.getRecipientsName());
        } else {
            nameText.setText("");
        }
        if (!TextUtils.isEmpty(data.getRecipientsMobile())){

            mobileText.setText(data.getRecipientsMobile());
        } else {
            mobileText.setText("");
        }
        if (!TextUtils.isEmpty(data.getDetailedAddress())){
            // The line joins province, city, district and detailed address with no separators, and
            // only when the detailed part is non-empty; otherwise the whole line is blank.
            addressText.setText(data.getProvince()+data.getCity()+data.getDistrict()+data.getDetailedAddress());
        } else {
            addressText.setText("");
        }
        // Without a listener the tags are not set either, so taps on the row go nowhere.
        if (clickListener != null){

            editImage.setTag(position);
            editImage.setOnClickListener(clickListener);
            addrLayout.setTag(position);
            addrLayout.setOnClickListener(clickListener);
        }

    }
}
