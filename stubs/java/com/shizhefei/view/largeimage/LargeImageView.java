// Stand-in for shizhefei's com.shizhefei.view.largeimage.LargeImageView: an ImageView that shows a
// resource, or an image file decoded (sampled down to the screen width) through a BitmapDecoderFactory.
// The zoom limits of the CriticalScaleValueHook are kept; the stand-in does not zoom.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends ImageView {

    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);

        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);
    }

    private CriticalScaleValueHook criticalScaleValueHook;

    public LargeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        criticalScaleValueHook = hook;
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    /**
     * Decodes the whole image once, doubling inSampleSize while the width still reaches the screen
     * width after another halving (4000 px on a 1080 px screen gives 2), while the library decodes
     * tiles as the view pans and zooms.
     */
    public void setImage(BitmapDecoderFactory factory) {
        int[] info = factory.getImageInfo();
        if (info[0] <= 0 || info[1] <= 0) {
            setImageDrawable(null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int target = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
        while (info[0] / (options.inSampleSize * 2) >= target) options.inSampleSize *= 2;
        try {
            BitmapRegionDecoder decoder = factory.made();
            Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, info[0], info[1]), options);
            decoder.recycle();
            setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            setImageDrawable(null);
        }
    }
}
