/*
 * Pays for test-backend orders through PayChoiceDialog, once from the order list and once from the
 * order detail. A WeChat answer is fed in with PayActivityTest.wechatAnswers. While the order is
 * unpaid, the screen shows the 支付失败 toast. After backend.markPaid, an answer of 0 closes the
 * screen and opens pay success for that order number.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.module.orderdetail.OrderDetailActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivityTest;
import com.lorverel.photoa.module.pay.PayActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayChoiceDialogTest {

    /**
     * This always works on the latest dialog, so call it right after the click that opens the
     * choice.
     */
    private static void choose(boolean wechat) {
        PayChoiceDialog choice = (PayChoiceDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(wechat ? R.id.pay_choice_wechat : R.id.pay_choice_alipay)).setChecked(true);
        choice.findViewById(R.id.pay_choice_pay).performClick();
    }

    @Test
    public void wechatPaymentFromTheListUpdatesTheRowAndOpensPaySuccess() throws Exception {
        BackendServer backend = TestSupport.backend();
        String number = backend.seedOrder(1, 10);
        OrderListActivity list = OrderListActivityTest.openList(1);
        OrderListActivityTest.row(list, 0).findViewById(R.id.template_orderlist_button).performClick();
        choose(true); // no WeChat app: the request goes nowhere
        // -2 is the cancel code in WXPayEntryActivity's comment; the test expects it to end as a
        // payment failure.
        PayActivityTest.wechatAnswers(-2);
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // The order is paid on the backend before the success answer is sent, so that answer meets
        // a paid order.
        assertTrue(backend.markPaid(number));
        PayActivityTest.wechatAnswers(0);
        TestSupport.settle(200);
        assertTrue(TestSupport.waitFor(list::isFinishing));
        View row = OrderListActivityTest.row(list, 0);
        assertEquals("支付成功", ((TextView) row.findViewById(R.id.template_orderlist_status)).getText().toString());
        PayActivityTest.paySuccessOpensWith(number);
    }

    @Test
    public void paymentFromTheDetailFailsWhileUnpaidAndOpensPaySuccessOncePaid() throws Exception {
        BackendServer backend = TestSupport.backend();
        String number = backend.seedOrder(2, 10);
        OrderListActivity list = OrderListActivityTest.openList(1);
        OrderListActivityTest.row(list, 0).performClick();
        // Robolectric records started activities but does not launch them, so the detail screen is
        // built here from the intent the row click sent.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits until the detail screen has set result code 3 before using its buttons.
        assertTrue(TestSupport.waitFor(() -> shadowOf(detail).getResultCode() == 3));

        detail.findViewById(R.id.order_detail_button).performClick();
        choose(false); // the Alipay stand-in answers unpaid
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        detail.findViewById(R.id.preview_pay).performClick();
        choose(true);
        // Waits for the dialog to close before paying the order and sending the answer.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(backend.markPaid(number));
        PayActivityTest.wechatAnswers(0);
        TestSupport.settle(2000);
        assertTrue(TestSupport.waitFor(detail::isFinishing));
        PayActivityTest.paySuccessOpensWith(number);
    }
}
