/*
 * Checks under Robolectric the messages a CountdownTimer posts to a main-looper Handler. A 1500 ms
 * countdown must send formatted tick texts that start at "00:01:0" and run down to "00:00:1", then
 * exactly one finish message. A 500 ms countdown sends only the finish message. The test idles the
 * main looper by hand, so queued messages are delivered only when it does.
 */
package com.lorverel.photoa.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    @Test
    public void ticksDownAndFinishesOnce() throws Exception {
        // The handler fills what and text side by side, so index i of each describes the same
        // message. text also gets the obj of the finish message.
        final List<Integer> what = new ArrayList<>();
        final List<Object> text = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
                text.add(msg.obj);
            }
        };
        new CountdownTimer(1500, handler);
        // Each pass delivers any queued messages and then sleeps 20 ms. The loop stops once a
        // finish message has been recorded, or after 5 s of wall-clock time.
        long deadline = System.currentTimeMillis() + 5000;
        while (!what.contains(CountdownTimer.MESSAGE_FINISHED) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The extra 300 ms and final idle let anything posted after the finish arrive, so the
        // checks below would catch a second finish or a late tick.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("00:01:0", text.get(0));
        assertEquals("00:00:9", text.get(1));// one tenth after 1.0 s
        // text.size() - 2 is the last tick, because the last entry belongs to the finish message
        // itself, as the next assert requires.
        assertEquals("00:00:1", text.get(text.size() - 2));
        assertEquals(Integer.valueOf(CountdownTimer.MESSAGE_FINISHED), what.get(what.size() - 1));
        // indexOf finds the first finish. Its matching the last index proves the finish message
        // came only once.
        assertEquals(what.size() - 1, what.indexOf(CountdownTimer.MESSAGE_FINISHED));

        // Only what is cleared. text still holds the first run's entries, which nothing below
        // reads.
        what.clear();
        new CountdownTimer(500, handler);// under a second: finished at once
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(CountdownTimer.MESSAGE_FINISHED), what);
    }
}
