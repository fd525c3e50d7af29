package com.lorverel.photoa.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorverel.photoa.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.g.c.d;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Rejects GIFs by pixel dimensions and by item.d against the limits given at construction; other
 * types never reach the size check.
 */
public class GifSizeFilter extends com.zhihu.matisse.f.a_2 {

    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    public GifSizeFilter(int maxWidth, int maxHeight, int maxSize) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> a() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public b_2 a(Context context, Item item) {
        // Items for which b(context, item) is false get no error object.
        if (!b(context, item)) {
            return null;
        }

        Point size = d.a(context.getContentResolver(), item.a());
        // A GIF fails if either side is below maxWidth or maxHeight, or if item.d exceeds maxSize.
        if (size.x < maxWidth || size.y < maxHeight || item.d > maxSize) {
            return new b_2(1, context.getString(R.string.error_gif, maxWidth, String.valueOf(d.a(maxSize))));
        }
        return null;
    }
}
