/*
 * Registers itself in OkHttpProgressGlideModule under String.valueOf(model) as soon as it is
 * built, so progress for that key reaches onProgress while Glide downloads. Each of Glide's three
 * end callbacks (failed, cleared, ready) first removes that registration and then forwards to the
 * wrapped target; a null wrapped target is allowed and is simply skipped.
 */
package com.lorverel.photoa.view.glid;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide target that receives the download progress of its model's URL from
 * OkHttpProgressGlideModule and passes the load results on to the wrapped target, if any.
 */
public abstract class ProgressFileTarget<T, Z> extends BaseTarget<Z> {
    private final T model;
    private final Target<Z> target;

    public ProgressFileTarget(T model, Target<Z> target) {
        this.model = model;
        this.target = target;
        // A null model registers under the key "null", since String.valueOf turns null into that
        // text.
        OkHttpProgressGlideModule.expect(String.valueOf(model), this);
    }

    public abstract void onProgress(long bytesRead, long expectedLength);

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onResourceReady(resource, glideAnimation);
        }
    }
}
