/*
 * Registers itself as a global layout listener when built. On each layout pass it compares the
 * window's visible frame with the root view's height, and only changes between shown and hidden
 * reach the listener. release unregisters it and drops the listener.
 */
package com.lorverel.photoa.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame to tell when the soft keyboard opens (and how tall it is) or
 * closes.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View root;
    private KeyboardListener listener;
    /**
     * Starts false, so a keyboard that is already open at the first layout is reported as shown.
     */
    private boolean shown;

    public KeyboardHelper(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void release() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // Example: with a 2000 px root and a visible bottom of 1200, the height is 800, which is
        // more than 2000/4 = 500, so the keyboard counts as shown. A bottom of 1900 gives 100,
        // which counts as hidden.
        int keyboardHeight = screenHeight - visible.bottom;
        // more than a quarter of the screen hidden counts as the keyboard
        boolean nowShown = keyboardHeight > screenHeight / 4;
        // Repeated layouts in the same state are ignored, so each callback fires once per change.
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (listener != null && shown) {
            listener.onKeyboardShown(keyboardHeight);
        } else if (listener != null) {
            listener.onKeyboardHidden();
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
