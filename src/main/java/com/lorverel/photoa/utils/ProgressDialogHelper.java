/*
 * Shows one reusable MessageDialog per helper, created on first use and dismissed before each new
 * message is set.
 */
package com.lorverel.photoa.utils;

import android.app.Activity;
import android.content.Context;

import app.dialog.common.loading.MessageDialog;

public class ProgressDialogHelper {
    private Context context;
    private MessageDialog dialog;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public static ProgressDialogHelper create(Context context) {
        return new ProgressDialogHelper(context);
    }

    public void showMessage(String message) {
        if (this.dialog == null) {
            this.dialog = new MessageDialog(this.context);
        } else {
            this.dismissDialog();
        }

        this.dialog.setMessage(message);
        this.dialog.show();
    }

    public void dismissDialog() {
        // Casts the context to Activity, so the helper must be created with an Activity; nothing
        // happens if it is finishing or the dialog is not showing.
        if (this.context != null && !((Activity)this.context).isFinishing() && this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
