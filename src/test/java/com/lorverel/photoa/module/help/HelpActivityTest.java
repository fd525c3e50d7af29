/*
 * Opens the help screen through the same taps a user makes: home, then the mine tab, then the help
 * row. It checks that tapping the example image shows an ImagePreviewDialog, and that a single tap
 * on its photo dismisses it. TestSupport.startNext turns each started intent into a running
 * activity, so the chain must be walked in this order.
 */
package com.lorverel.photoa.module.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.ImagePreviewDialog;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void exampleImageOpensThePreviewAndATapClosesIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_mine).performClick();
        TestSupport.startNext().findViewById(R.id.mine_help_layout).performClick();
        Activity help = TestSupport.startNext();

        help.findViewById(R.id.help_image).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ImagePreviewDialog && preview.isShowing());
        View photo = preview.findViewById(R.id.order_photo_dialog_photo);
        // A down and an up at the same point, 50 ms apart, form a plain tap rather than a long
        // press or a drag. The photo view answers that tap by closing the dialog.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(preview.isShowing());
    }
}
