/*
 * CountDownTimer subclass that drives the label and enabled state of a code-request button while a
 * countdown runs.
 */
package com.lorverel.photoa.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button ("59s", ...) with the button disabled, then offers
 * "重新获取" again.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final TextView button;

    public CodeCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors the value: 59999 ms left shows as 59s, and 999 ms shows as 0s.
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // The text is set before the button is enabled again, so it never becomes clickable while
        // it still shows a count.
        button.setText("重新获取");
        button.setEnabled(true);
    }
}
