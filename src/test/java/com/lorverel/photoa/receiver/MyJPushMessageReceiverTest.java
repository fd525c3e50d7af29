/*
 * Sends JPush result broadcasts to the app and checks that the JPushResultHandler singleton
 * records alias, tags, tag check state and mobile number. A failed alias result, one carrying an
 * error code, is kept as the last alias result but leaves the stored alias unchanged.
 */
package com.lorverel.photoa.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorverel.photoa.utils.JPushResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyJPushMessageReceiverTest {

    /** Sends the JPush result broadcast the manifest routes to MyJPushMessageReceiver. */
    private static void deliver(String operation, Intent extras) {
        // The action and the app-package category select the receiver. "operation" names the kind
        // of result, and the given extras are merged in.
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory("com.lorverel.photoa")
                .putExtra("operation", operation).putExtras(extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushResultsReachTheHandler() {
        JPushResultHandler handler = JPushResultHandler.getInstance();
        deliver("alias", new Intent().putExtra("alias", "user-7"));
        assertEquals("user-7", handler.getAlias());
        // a failed result is kept but changes nothing
        deliver("alias", new Intent().putExtra("alias", "user-8").putExtra("error_code", 6002));
        assertEquals(6002, handler.getLastAliasResult().getErrorCode());
        assertEquals("user-7", handler.getAlias());

        deliver("tags", new Intent().putExtra("tags", new String[]{"vip"}));
        assertEquals(Collections.singleton("vip"), handler.getTags());
        // A tag has no check state until a check_tag result for it arrives.
        assertNull(handler.getTagCheckState("vip"));
        deliver("check_tag", new Intent().putExtra("check_tag", "vip").putExtra("tag_check_state", true));
        assertTrue(handler.getTagCheckState("vip"));
        deliver("mobile_number", new Intent().putExtra("mobile_number", "13800000000"));
        assertEquals("13800000000", handler.getMobileNumber());
    }
}
