/*
 * Feeds every touch event to both a scale detector and a tap detector. The scale detector
 * multiplies the view's own scaleX and scaleY by each pinch step and clamps the result, while a
 * single tap calls the registered listener. The scaling applies to the whole view around its
 * pivot, and nothing here resets it.
 */
package com.lorverel.photoa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee view that zooms with a pinch (1x to 4x) and reports a single tap.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;
    private OnImageClickListener imageClickListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (imageClickListener != null) {
                    imageClickListener.onClick();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 3.5x a factor of 1.2 gives 4.2, which is clamped to 4; at 1x a
                // factor of 0.8 gives 0.8, which is clamped to 1.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                // Both axes get the same value, and scaleX is read back as the current zoom, so
                // the two must stay equal.
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Takes OnImageClickListener, so it is a separate overload, not View.setOnClickListener.
     * onTouchEvent never passes events to the view's own click handling.
     */
    public void setOnClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so both detectors keep getting its later
        // events.
        return true;
    }

    public interface OnImageClickListener {
        void onClick();
    }
}
