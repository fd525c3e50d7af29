/*
 * Shares content to the WEIXIN platform through the Umeng ShareAction API. doShare picks shareApp
 * or shareWebPage from content.isShareAPP. Both build a UMWeb with a link, title, description and
 * thumbnail, then send it with getPlatform() and the listener from createShareListener.
 * checkInstalled shows a toast and returns false when the client is missing; activity and shareApi
 * are fields inherited from BaseShareHelper.
 */
package app.share.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.share.ShareContent;
import com.lorverel.photoa.utils.ToastUtils;

public class WeixinShareHelper extends BaseShareHelper {

    /**
     * Stores the activity in the inherited field, and every UMImage, ShareAction and install check
     * uses it.
     */
    public WeixinShareHelper(Activity activity) {
        this.activity = activity;
    }

    private boolean isWeixinInstalled() {
        return shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    @Override
    protected void doShare(ShareContent content) {
        if (content.isShareAPP) {
            shareApp(content);
        } else {
            shareWebPage(content);
        }
    }

    @Override
    public void shareWebPage(ShareContent content) {
        UMImage img = null;
        if (content.isFlashShare() || TextUtils.isEmpty(content.getIcon())) {//闪屏控件或没有图标时用应用图标
            img = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_logo));
        } else {
            img = new UMImage(activity, content.getIcon());
        }

        // A null or empty summary becomes three spaces, so the description set below is never
        // empty.
        String description = content.getSummary();
        if (TextUtils.isEmpty(description)) {
            description = "   ";
        }

        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());//标题
        web.setThumb(img);  //缩略图
        web.setDescription(description);//描述

        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener())
                .share();
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }

    @Override
    protected boolean checkInstalled() {
        if (!isWeixinInstalled()) {
            ToastUtils.show(R.string.share_uninstall_wx, true);
            return false;
        }
        return true;
    }

    @Override
    public void shareApp(ShareContent content) {
        // App shares always use the bundled logo, and the summary is passed as it is, without
        // shareWebPage's blank fallback.
        UMImage img = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(),
                R.mipmap.ic_logo));
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());//标题
        web.setThumb(img);  //缩略图
        web.setDescription(content.getSummary());//描述
        new ShareAction(activity).setPlatform(getPlatform())
                .withMedia(web)
                .setCallback(createShareListener())
                .share();
    }
}
