package com.lorverel.photoa.module.imagepicker;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lorverel.photoa.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.b_2;

public class ImagePickerLauncher {

    /**
     * Every open overload passes this code last, so result handling must compare against this same
     * value.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * All four overloads build the same chain and must be kept in step; the two-argument forms
     * always pass true where this one passes zoom.
     */
    public static void open(Activity context,int maxCount, boolean zoom) {
        b_2.a(context)
                .a(MimeType.ofImage())
                .g(R.style.image_picker)
                .c(true)
                .b(zoom)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photoa.fileProvider"))
                .d(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .b(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .e(1)
                .a(0.85f)
                .a(new com.zhihu.matisse.e.b.a_2())
                .d(true)
                .c(10)

                .a(REQUEST_CODE);
    }

    public static void open(Fragment context,int maxCount, boolean zoom) {
        b_2.a(context)
                .a(MimeType.ofImage())
                .g(R.style.image_picker)
                .c(true)
                .b(zoom)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photoa.fileProvider"))
                .d(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .b(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .e(1)
                .a(0.85f)
                .a(new com.zhihu.matisse.e.b.a_2())
                .d(true)
                .c(10)

                .a(REQUEST_CODE);
    }

    public static void open(Activity context,int maxCount) {
        b_2.a(context)
                .a(MimeType.ofImage())
                .g(R.style.image_picker)
                .c(true)
                .b(true)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photoa.fileProvider"))
                .d(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .b(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .e(1)
                .a(0.85f)
                .a(new com.zhihu.matisse.e.b.a_2())
                .d(true)
                .c(10)
                .a(REQUEST_CODE);
    }

    public static void open(Fragment fragment, int maxCount) {
        b_2.a(fragment)
                .a(MimeType.ofImage())
                .g(R.style.image_picker)
                .c(true)
                .b(true)
                .a(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photoa.fileProvider"))
                .d(maxCount)
                .a(new GifSizeFilter(320, 320, 5242880))
                .b(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .e(1)
                .a(0.85f)
                .a(new com.zhihu.matisse.e.b.a_2())
                .d(true)
                .c(10)
                .a(REQUEST_CODE);
    }
}
