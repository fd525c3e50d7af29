package com.lorverel.photoa.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorverel.photoa.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.IncapableCause;

import java.util.HashSet;
import java.util.Set;

/**
 * Rejects GIFs by pixel dimensions and by item.size against the limits given at construction; other
 * types never reach the size check.
 */
public class GifSizeFilter extends com.zhihu.matisse.filter.Filter {

    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    public GifSizeFilter(int maxWidth, int maxHeight, int maxSize) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items for which needFiltering(context, item) is false get no error object.
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // A GIF fails if either side is below maxWidth or maxHeight, or if item.size exceeds maxSize.
        if (size.x < maxWidth || size.y < maxHeight || item.size > maxSize) {
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, maxWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
