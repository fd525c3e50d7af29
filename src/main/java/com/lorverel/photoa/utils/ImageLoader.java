/*
 * Eager singleton whose overloads all end in a SimpleDraweeView's setImageURI or
 * setActualImageResource. The variants differ only in what they set on the view's hierarchy first,
 * and those settings stay on the view for later loads.
 */
package com.lorverel.photoa.utils;

import android.net.Uri;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Loads images into Fresco drawee views.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    /**
     * The placeholder is set on the hierarchy, so it stays for later loads into the same view.
     */
    public void loadImage(SimpleDraweeView view, String url, int placeholderRes) {
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        load(view, url);
    }

    /**
     * Rounding is also kept on the hierarchy; a radius of 0 gives square corners.
     */
    public void loadRoundedImage(SimpleDraweeView view, String url, int placeholderRes, int radius) {
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        loadImage(view, url, placeholderRes);
    }

    public void loadResource(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    public void display(SimpleDraweeView view, int resId) {
        loadResource(view, resId);
    }

    // shows a local file; placeholder 0 means none
    public void display(SimpleDraweeView view, int placeholderRes, String localPath) {
        // A zero resource skips this call, so any placeholder set earlier on this view stays in
        // place.
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        view.setImageURI(Uri.fromFile(new File(localPath)));
    }
}
