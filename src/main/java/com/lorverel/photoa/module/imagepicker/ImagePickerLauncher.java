/*
 * Opens the Matisse gallery for images only, through four static open overloads. Each overload
 * takes either an Activity or a support Fragment as the host, with or without an explicit camera
 * flag. Each one builds a single fluent chain on Matisse.from(host) and ends with
 * forResult(REQUEST_CODE), so the chosen items come back through the host's activity-result
 * callback. No state is kept between calls: each call makes a new GIF filter and a new Glide
 * engine.
 */
package com.lorverel.photoa.module.imagepicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.lorverel.photoa.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;

public class ImagePickerLauncher {

    /**
     * Request code passed to forResult. A host's onActivityResult must compare against this value
     * to tell picker results apart from its other requests.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * All four overloads build the same chain and must be kept in step; the two-argument forms
     * always pass true where this one passes capture.
     */
    public static void open(Activity context,int maxCount, boolean capture) {
        // The filter limits are 320 by 320 pixels and 5242880 bytes, that is 5 × 1024 × 1024.
        // maxCount caps how many images can be selected, and the grid cell size is read from the
        // grid_expected_size dimension in the Activity's resources.
        Matisse.from(context)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(capture)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photoa.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)

                .forResult(REQUEST_CODE);
    }

    /**
     * Same chain with the Fragment as host. Its getResources call needs the Fragment to be
     * attached, otherwise it throws IllegalStateException.
     */
    public static void open(Fragment fragment,int maxCount, boolean capture) {
        Matisse.from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(capture)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photoa.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)

                .forResult(REQUEST_CODE);
    }

    /**
     * Use this form when the camera entry should always be offered. maxCount is passed straight to
     * maxSelectable with no bounds check here.
     */
    public static void open(Activity context,int maxCount) {
        Matisse.from(context)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(true)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photoa.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Fragment form with the camera always on. As with the other Fragment overload, the Fragment
     * must already be attached when this is called.
     */
    public static void open(Fragment fragment, int maxCount) {
        Matisse.from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .countable(true)
                .capture(true)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photoa.fileProvider"))
                .maxSelectable(maxCount)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }
}
