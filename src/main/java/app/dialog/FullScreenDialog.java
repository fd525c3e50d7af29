/*
 * Bottom-anchored dialog sized to the display width. The constructor only passes the theme on;
 * attachWindow then reads the display metrics through the given WindowManager and lays out this
 * dialog's own window.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that sits at the bottom of the screen across its full width.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    // the last two arguments are unused (callers pass null)
    public void attachWindow(WindowManager windowManager, Window parentWindow, Object unused1, Object unused2) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        getWindow().setGravity(Gravity.BOTTOM);
        // A 1080-pixel-wide display gives a window 1080 pixels wide and only as tall as its
        // content.
        getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
