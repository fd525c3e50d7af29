/*
 * Binds one feedback chat row on the left side of the conversation list. It reads the FeedBackBean
 * at the given position and compares it with the entry before it to decide whether to show a
 * timestamp. It then shows either the text content or a loaded image. The views come from the
 * ViewHolder and are looked up in the layout that getLayoutId names.
 */
package com.lorverel.photoa.module.message.feedback;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.message.FeedBackBean;
import com.lorverel.photoa.utils.TimeFormatUtils;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

public class FeedBackLeftItem extends ItemBinder {

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List datas) {
        TextView contentText = (TextView) holder.getView(R.id.tv_content);
        SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.flash_image);
        TextView timeText = (TextView) holder.getView(R.id.tv_time);
        // A null entry returns before any view is touched, so a recycled row keeps what it showed
        // for its previous bean.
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
            // 600000 ms is ten minutes. With the previous message at 1,000,000 and this one at
            // 1,600,000, the gap equals the limit and the time stays hidden; at 1,600,001 it is
            // shown.
            if (beanPre == null || bean.getCreateTimeMs() - beanPre.getCreateTimeMs() > 600000) {
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }
        }

        // A create time of 0 gives an empty label instead of a formatted time.
        timeText.setText(bean.getCreateTimeMs() == 0 ? "" : TimeFormatUtils.formatChatTime(bean.getCreateTimeMs()));

        // Any msgType other than "text", including null, is treated as an image message.
        if ("text".equals(bean.getMsgType())) {
            image.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(bean.getContent());
        } else {
            image.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(image, bean.getImages(), R.mipmap.default_avatar);
        }
    }
}
