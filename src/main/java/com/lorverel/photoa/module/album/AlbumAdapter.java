/*
 * Binds one ALbumBean into an album page: it loads the image through ImageLoader, shows the spec
 * name as the title, and tags the delete layout with the item position that AlbumActivity's delete
 * confirmation reads back.
 */
package com.lorverel.photoa.module.album;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.album.ALbumBean;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

public class AlbumAdapter extends ItemBinder {
    private View.OnClickListener clickListener;

    public AlbumAdapter(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_viewpager_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.album_viewpager_item_photoa);
        ALbumBean bean = (ALbumBean) datas.get(position);
        ImageLoader.getInstance().load(imageView, bean.getImage());
        TextView textView = (TextView) holder.getView(R.id.photoa_title);
        textView.setText(bean.getSpecName());
        LinearLayout deleteLayout = (LinearLayout) holder.getView(R.id.album_delete_layout);
        // The tag is set on every bind, so a reused view carries the new position; the listener is
        // attached only when one was given.
        deleteLayout.setTag(position);
        if (clickListener != null) {
            deleteLayout.setOnClickListener(clickListener);
        }
    }
}
