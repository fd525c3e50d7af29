// Stand-in for Matisse's com.zhihu.matisse.internal.entity.IncapableCause: why a filter refused an
// item. The stand-in shows the message as a Toast whatever the form.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    public static final int DIALOG = 0x01;

    private final String mMessage;

    /**
     * The form is ignored, whereas Matisse shows DIALOG causes as a dialog.
     */
    public IncapableCause(int form, String message) {
        mMessage = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause != null) Toast.makeText(context, cause.mMessage, Toast.LENGTH_SHORT).show();
    }
}
