// Stand-in for LargeImageView's com.shizhefei.view.largeimage.factory.BitmapDecoderFactory: makes the
// region decoder for an image and reports its size.
package com.shizhefei.view.largeimage.factory;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapDecoderFactory {
    BitmapRegionDecoder made() throws IOException;

    /** {width, height} of the image. */
    int[] getImageInfo();
}
