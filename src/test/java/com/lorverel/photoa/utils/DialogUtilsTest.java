/*
 * Checks that the delete and logout dialogs from DialogUtils show on a bare Activity and close
 * themselves when either button is pressed. The confirm and cancel buttons must reach the
 * listener's confirm() and cancel(), one call each and in click order.
 */
package com.lorverel.photoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorverel.photoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void confirmDialogCallsBackOnConfirmAndOnCancel() {
        // setup() drives the Activity through create, start and resume, so dialogs can be shown on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        ConfirmDialog.OnDialogClickListener listener = new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {
                calls.add("confirm");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };

        DialogUtils.showDeleteDialog(activity, listener);
        // getLatestDialog() returns the most recently shown dialog, so it has to be read right
        // after each show call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Idling runs any work the click posted on the main looper before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        DialogUtils.showLogoutDialog(activity, listener);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // One listener serves both dialogs. The list must therefore hold the delete dialog's
        // confirm followed by the logout dialog's cancel, and a missing or extra callback changes
        // this string.
        assertEquals("[confirm, cancel]", calls.toString());
    }
}
