/*
 * Binds one feedback chat row on the right side, using the same timestamp and text-or-image rules
 * as the left row. It also draws a rounded image, a sender avatar and a click listener on the
 * image. The avatar comes from the logged-in user when AppSettings reports a login, and otherwise
 * from the bean itself. One listener passed to the constructor is shared by every row, so each
 * image is tagged with its position to tell rows apart.
 */
package com.lorverel.photoa.module.message.feedback;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.message.FeedBackBean;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.TimeFormatUtils;
import com.lorverel.photoa.utils.UserManager;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

public class FeedBackRightItem extends ItemBinder {
    /**
     * Set once by the constructor and attached to the image of every bound row.
     */
    private View.OnClickListener listener;

    public FeedBackRightItem(View.OnClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        TextView contentText = (TextView) holder.getView(R.id.tv_content);
        TextView timeText = (TextView) holder.getView(R.id.tv_time);
        SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.flash_image);
        FeedBackBean bean = (FeedBackBean) datas.get(position);
        if (bean == null) {
            return;
        }

        // the time is shown only when more than ten minutes passed since the previous message, or
        // that entry is null
        if (position == 0) {
            timeText.setVisibility(View.VISIBLE);
        } else {
            FeedBackBean beanPre = (FeedBackBean) datas.get(position - 1);
            // Same ten-minute rule as the left row: a gap of exactly 600000 ms keeps the time
            // hidden.
            if (beanPre == null || bean.getCreateTimeMs() - beanPre.getCreateTimeMs() > 600000) {
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }
        }

        timeText.setText(bean.getCreateTimeMs() == 0 ? "" : TimeFormatUtils.formatChatTime(bean.getCreateTimeMs()));

        if ("text".equals(bean.getMsgType())) {
            image.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(bean.getContent());
        } else {
            image.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            // Images here get rounded corners of radius 10 and fall back to fk_iv_default, unlike
            // the left row's plain load with default_avatar.
            ImageLoader.getInstance().loadRoundedImage(image, bean.getImages(), R.mipmap.fk_iv_default, 10);
        }

        // While logged in, the head image shows the current user's avatar on every row; only when
        // logged out is the avatar stored in each bean used.
        if (AppSettings.getInstance().isLogin()) {
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.head_image);
            ImageLoader.getInstance().loadImage(view, UserManager.getInstance().getAvatar(), R.mipmap.avatar);
        } else {
            SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.head_image);
            ImageLoader.getInstance().loadImage(view, bean.getAvatar(), R.mipmap.avatar);
        }

        image.setOnClickListener(listener);
        // The position tag is rewritten on every bind because rows are recycled, so a reused image
        // never keeps an older row's index.
        image.setTag(R.id.listview_tp_first_index, position);
    }
}
