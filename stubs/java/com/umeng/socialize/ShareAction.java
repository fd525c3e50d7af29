// Stand-in for Umeng share's com.umeng.socialize.ShareAction: hands the web page (title, description,
// link) or the image link to the platform's app with an ACTION_SEND Intent aimed at its package, and
// reports through the listener (onError when the app is not installed or takes nothing).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            if (listener != null) listener.onError(platform, new IllegalStateException(platform + " app is not installed"));
            return;
        }
        if (media == null || TextUtils.isEmpty(media.toUrl())) {
            // Only linked content can be handed over (a bare Bitmap has no link).
            if (listener != null) listener.onError(platform, new IllegalArgumentException("nothing to share"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getAppPackage());
        intent.setType("text/plain");
        String text = media.toUrl();
        if (media instanceof UMWeb) {
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            String description = media.getDescription() == null ? "" : media.getDescription().trim();
            if (!description.isEmpty()) text = description + "\n" + text;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        // onResult comes as soon as the target app is started, before anything is shared, and
        // onCancel is never called here; Umeng reports these when the share in the target app
        // ends.
        if (listener != null) listener.onResult(platform);
    }
}
