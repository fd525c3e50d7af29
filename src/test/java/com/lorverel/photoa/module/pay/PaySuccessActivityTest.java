/*
 * Drives PaySuccessActivity from a started MainActivity for two seeded orders and checks what it
 * shows and what it triggers. While the screen is started, the test object is subscribed to the
 * default EventBus, so every OrderPaidEvent posted in that window is counted. The first order is
 * checked for its amount, number and pay-time fields, the visible saved note, a non-empty photo
 * file in the public Pictures directory and a recorded page visit. It is then checked for the
 * hand-off to OrderDetailActivity. The second order is checked for the home button's two
 * broadcasts and their order.
 */
package com.lorverel.photoa.module.pay;

import static com.lorverel.photoa.module.pay.PayActivityTest.order;
import static com.lorverel.photoa.module.pay.PayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import app.common.core.event.OrderPaidEvent;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.module.orderdetail.OrderDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {
    /**
     * Counts OrderPaidEvent posts received while subscribed. It is never reset, and it is only
     * read once, after the first open. The second open may add to it.
     */
    private int paidEvents;

    @Subscribe
    public void onPaid(OrderPaidEvent event) {
        paidEvents++;
    }

    /**
     * The subscription covers only PaySuccessActivity.start, so the expected count of one must
     * come from start itself. Anything posted later, while TestSupport.startNext builds the
     * screen, is not counted.
     */
    private PaySuccessActivity open(Order order) throws Exception {
        EventBus.getDefault().register(this);
        PaySuccessActivity.start(Robolectric.buildActivity(MainActivity.class).setup().get(), order);
        EventBus.getDefault().unregister(this);
        return (PaySuccessActivity) TestSupport.startNext();
    }

    @Test
    public void showsThePaidOrderSavesThePhotoAndLeadsOn() throws Exception {
        BackendServer backend = TestSupport.backend();
        Order order = order(backend.seedOrder(1, 20));
        PaySuccessActivity success = open(order);
        assertEquals(1, paidEvents);
        // The amount field shows the order amount followed by the 元 suffix, with no separator.
        assertEquals(order.getAmount() + "元", text(success, R.id.submit_pay_success_amout));
        assertEquals(order.getOrderNumber(), text(success, R.id.submit_pay_success_order_num));
        assertEquals(order.getPayTime(), text(success, R.id.submit_pay_success_order_paytime));
        assertTrue(success.findViewById(R.id.save_success).isShown());
        // The file is named by the photo id plus ".jpg". waitFor keeps polling until it has
        // content, so the write may finish after the screen is created.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                order.getPhoto().getId() + ".jpg");
        assertTrue(TestSupport.waitFor(() -> saved.length() > 0));
        assertTrue(TestSupport.waitFor(() -> backend.pageVisits().contains("paySuccessPage")));

        // View order must start OrderDetailActivity carrying the same order as the serializable
        // "order" extra, and must also finish the success screen.
        success.findViewById(R.id.submit_pay_success_vieworder).performClick();
        Intent detail = TestSupport.nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderNumber(), ((Order) detail.getSerializableExtra("order")).getOrderNumber());
        assertTrue(success.isFinishing());

        // a print order: no "saved" note; home closes the flow and asks for one more
        PaySuccessActivity print = open(order(backend.seedOrder(2, 20)));
        assertFalse(print.findViewById(R.id.save_success).isShown());
        print.findViewById(R.id.submit_pay_success_tomianpage).performClick();
        List<Intent> sent = shadowOf(print.getApplication()).getBroadcastIntents();
        // The close broadcast must be second to last and the one-more broadcast last. Reading only
        // the tail ignores broadcasts sent earlier in the test.
        assertEquals("closeactivity_action", sent.get(sent.size() - 2).getAction());
        assertEquals("ONE_MORE_ACTION", sent.get(sent.size() - 1).getAction());
        assertTrue(print.isFinishing());
    }
}
