/*
 * Tests the order list screen: paging, row contents, the unpaid marker, opening a detail and
 * applying its result, the empty view, and the row buttons. openList and row are also used by
 * OrderDetailActivityTest, so their waiting and scrolling matter there too. The list is always
 * reached from a MineActivity held in the static field mine, so a test can later destroy that
 * screen.
 */
package com.lorverel.photoa.module.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.module.mine.MineActivity;
import com.lorverel.photoa.module.orderdetail.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    /**
     * Holds the last profile screen that openList built. Each call replaces it, and the row-button
     * test destroys it before tapping one-more.
     */
    static ActivityController<MineActivity> mine;

    /** "mine" -> orders, waiting for the first page of n rows. */
    public static OrderListActivity openList(final int n) throws Exception {
        mine = Robolectric.buildActivity(MineActivity.class).setup();
        mine.get().findViewById(R.id.mine_order_layout).performClick();
        final OrderListActivity list = (OrderListActivity) TestSupport.startNext();
        // n must be the size of the first page, not the total. For example, 12 seeded orders give
        // a first page of 10, and waiting for 12 here would fail.
        assertTrue(TestSupport.waitFor(() -> list(list).getAdapter().getItemCount() == n));
        return list;
    }

    static RecyclerView list(OrderListActivity a) {
        return a.findViewById(R.id.swipe_target);
    }

    /** The row at position i, scrolled into view. */
    public static View row(OrderListActivity a, int i) {
        // RecyclerView only binds rows near the viewport. Scrolling first and letting the main
        // looper run for 50 ms makes findViewHolderForAdapterPosition return a holder instead of
        // null.
        list(a).scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        TestSupport.visibleTexts(v, out);
        return out;
    }

    @Test
    public void pagesOpensDetailAndTakesItsResult() throws Exception {
        BackendServer backend = TestSupport.backend();
        // The list shows the newest order first. So the refunded order seeded first ends up at row
        // 11, the unpaid one at row 1 and the shipped one at row 0.
        backend.seedOrder(2, 30);
        for (int i = 0; i < 9; i++) {
            backend.seedOrder(1, 20);
        }
        String unpaid = backend.seedOrder(1, 10);
        backend.seedOrder(2, 22);
        OrderPayManager.getInstance().addUnpaid(unpaid);
        final OrderListActivity list = openList(10);

        View row = row(list, 1);
        assertTrue(texts(row).contains("待支付"));
        assertTrue(texts(row).contains("去支付"));
        // The row's second visible text is the price, which starts with the yuan sign.
        assertTrue(texts(row).get(1).startsWith("¥"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.template_orderlist_unpaid).getVisibility());
        assertTrue(texts(row(list, 0)).contains("确认收货"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.template_orderlist_unpaid).getVisibility());

        // Scrolling far past the end loads the next page, raising the count from 10 to 12.
        list(list).scrollBy(0, 100000);
        assertTrue(TestSupport.waitFor(() -> list(list).getAdapter().getItemCount() == 12));
        assertTrue(texts(row(list, 11)).contains("已退款"));

        // tapping the unpaid order clears its mark and opens its detail; the detail's result updates the row
        row(list, 1).performClick();
        // The unpaid mark is cleared as soon as the row is tapped, before any payment happens.
        assertFalse(OrderPayManager.getInstance().isUnpaid(unpaid));
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(unpaid, ((Order) toDetail.getSerializableExtra("order")).getOrderNumber());
        // The order is marked paid before the detail is built, so the detail loads the paid order.
        // Its result must then change row 1 and leave row 11 as it was.
        backend.markPaid(unpaid);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        assertTrue(TestSupport.waitFor(() -> shadowOf(detail).getResultCode() == 3));
        // Delivers the detail's result to the list by hand, with toDetail as the request intent
        // and result code 3.
        shadowOf(list).receiveResult(toDetail, 3, shadowOf(detail).getResultIntent());
        assertTrue(texts(row(list, 1)).contains("支付成功"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.template_orderlist_unpaid).getVisibility());
        assertTrue(texts(row(list, 11)).contains("已退款"));
    }

    @Test
    public void noOrdersShowsEmptyView() throws Exception {
        TestSupport.backend();
        final OrderListActivity list = openList(0);
        assertTrue(TestSupport.waitFor(() -> list.findViewById(R.id.order_detail_empty).isShown()));
    }

    @Test
    public void rowButtonsPayConfirmReceiptAndOneMore() throws Exception {
        BackendServer backend = TestSupport.backend();
        backend.seedOrder(1, 10);
        String shipped = backend.seedOrder(2, 22);
        final OrderListActivity list = openList(2);

        row(list, 1).findViewById(R.id.template_orderlist_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayChoiceDialog && pay.isShowing());
        // Cancel closes the pay choice without paying, so the next row's dialog is the latest one.
        pay.findViewById(R.id.pay_choice_cancel).performClick();

        row(list, 0).findViewById(R.id.template_orderlist_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming receipt sets the shipped order to 24 on the backend, and row 0 then shows the
        // completed text.
        assertTrue(TestSupport.waitFor(() -> backend.orderStatus(shipped) == 24));
        assertTrue(TestSupport.waitFor(() -> texts(row(list, 0)).contains("已完成")));

        // With the profile screen destroyed, one-more must finish the list. It must also send
        // closeactivity_action and then ONE_MORE_ACTION as the last two broadcasts.
        mine.pause().stop().destroy();
        row(list, 0).findViewById(R.id.more_layout).performClick();
        assertTrue(list.isFinishing());
        List<Intent> sent = shadowOf(list.getApplication()).getBroadcastIntents();
        assertEquals("closeactivity_action", sent.get(sent.size() - 2).getAction());
        assertEquals("ONE_MORE_ACTION", sent.get(sent.size() - 1).getAction());
    }
}
