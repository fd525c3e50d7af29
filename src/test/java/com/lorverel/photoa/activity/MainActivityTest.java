/*
 * Checks MainActivity's three entry buttons and the push route through SplashActivity. The first
 * test clicks each entry and inspects only the recorded start intent, without building the target
 * screens. The second test records that privacy was agreed. It then hands SplashActivity an intent
 * that carries a pay target and an Order, builds the queued screens one after another, and expects
 * PayActivity to show the order number.
 */
package com.lorverel.photoa.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderPhoto;
import com.lorverel.photoa.bean.order.OrderSpec;
import com.lorverel.photoa.module.album.AlbumActivity;
import com.lorverel.photoa.module.mine.MineActivity;
import com.lorverel.photoa.module.pay.PayActivity;
import com.lorverel.photoa.module.search.SearchActivity;
import com.lorverel.photoa.module.splash.SplashActivity;
import com.lorverel.photoa.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void entriesOpenSizesAlbumAndMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are parallel arrays: clicking entries[i] must record a start of
        // screens[i].
        int[] entries = {R.id.main_select_size, R.id.main_album, R.id.main_mine};
        Class<?>[] screens = {SearchActivity.class, AlbumActivity.class, MineActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // nextStarted consumes the request, so each pass of the loop sees only the intent from
            // its own click.
            assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void payTargetGivenToTheSplashReachesPayActivityWithTheOrder() throws Exception {
        // Resets the shared server before the splash runs.
        TestSupport.backend();
        // Recorded before the splash starts, so the consent step is already passed.
        AppSettings.getInstance().setPrivacyAgreed(true);
        Order order = new Order();
        order.setOrderNumber("PUSH-1");
        order.setAmount("9.90");
        // The photo and spec are given empty objects rather than being left null.
        order.setPhoto(new OrderPhoto());
        order.setSpec(new OrderSpec());
        Intent push = new Intent(Intent.ACTION_MAIN)
                .putExtra("key_intent_target", "target_payactivity").putExtra("order", order);
        Robolectric.buildActivity(SplashActivity.class, push).setup();

        // The first recorded start is built and then discarded; the second start is the pay
        // screen.
        TestSupport.startNext();
        Activity pay = TestSupport.startNext();
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals("PUSH-1", ((TextView) pay.findViewById(R.id.tv_order_num)).getText().toString());
    }
}
