/*
 * Static toast helpers that always end in the two-argument show. They use the application context,
 * so no activity is needed, and the resource overload looks up its string first.
 */
package com.lorverel.photoa.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorverel.photoa.activity.MyApplication;

public class ToastUtils {
    public static void show(String message) {
        show(message, false);
    }

    /** Shows on the main thread, posting there when called from another thread. */
    public static void show(final String message, final boolean longDuration) {
        // Comparing loopers detects a background thread. A thread with no looper gets null here
        // and takes this branch too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Calls show again on the main thread, where the check passes and the toast is
                    // made.
                    show(message, longDuration);
                }
            });
            return;
        }
        Toast.makeText(MyApplication.getInstance(), message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(int stringRes, boolean longDuration) {
        show(MyApplication.getInstance().getString(stringRes), longDuration);
    }
}
