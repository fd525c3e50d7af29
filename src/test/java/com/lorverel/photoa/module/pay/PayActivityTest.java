/*
 * Tests the payment screen reached through MainActivity's pay target, covering its display, its
 * countdown and the payment outcomes. The outcomes are answers that leave the order unpaid, an
 * app-side success the backend does not confirm, and a confirmed success. WeChat replies are sent
 * through the SDK's MMessageActV2 channel into WXPayEntryActivity, and Alipay replies are set with
 * PayTask.answerNextPayForTest before the pay click. order, wechatAnswers and paySuccessOpensWith
 * are public so that OrderDetailActivityTest can reuse them.
 */
package com.lorverel.photoa.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.order.pay.OrderPayManager;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lib.core.app.net.ApiClient;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    public static Order order(String number) {
        // Blocks on the first emission of the API query, so the test gets the backend's full Order
        // with spec, photo, amount and expiry.
        return ApiClient.getInstance().queryOrder(0, number).toBlocking().first().getData();
    }

    /** MainActivity's pay target, then the pay screen it opens. */
    static ActivityController<PayActivity> open(Order order) {
        // MainActivity reads key_intent_target and forwards the order. The assertion proves the
        // forward happened before the pay screen is built from that intent.
        Intent target = new Intent().putExtra("key_intent_target", "target_payactivity").putExtra("order", order);
        Robolectric.buildActivity(MainActivity.class, target).setup();
        Intent pay = TestSupport.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, pay).setup();
    }

    static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Returns the action of the most recent broadcast. get throws if nothing was sent, since
        // the index would be -1.
        return sent.get(sent.size() - 1).getAction();
    }

    /** WeChat's answer to WXPayEntryActivity through the SDK's channel, as the WeChat app sends it. */
    public static void wechatAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into the bundle by the SDK's own toBundle, then the wx_token_key
        // entry is added beside it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send must report success. startNext then builds the WXPayEntryActivity it targeted,
        // which must already be finishing after handling the answer.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        assertTrue(TestSupport.startNext().isFinishing());
    }

    /** Pays with WeChat and waits for the prepay answer (loading hidden). */
    static void payWithWechat(PayActivity pay) throws Exception {
        pay.findViewById(R.id.submit_wechat_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        // The loading dialog is the latest dialog, so waiting for it to hide means the prepay
        // request has returned.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    public static void paySuccessOpensWith(String number) {
        Intent success = TestSupport.nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        Order paid = (Order) success.getSerializableExtra("order");
        assertEquals(number, paid.getOrderNumber());
        // The success screen must receive the paid order with status 20.
        assertEquals(20, paid.getStatus());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        // Gives the resource id the ImageView's drawable was created from, so the chosen and
        // unchosen pay marks can be compared.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheOrderAndTheChoicesCountsDownAndClosesWhenTimeIsUp() throws Exception {
        BackendServer backend = TestSupport.backend();
        Order order = order(backend.seedOrder(1, 10));
        PayActivity pay = open(order).get();
        assertEquals(order.getOrderNumber(), text(pay, R.id.tv_order_num));
        assertEquals(order.getSpec().getName(), text(pay, R.id.tv_spec));
        assertEquals(order.getSpec().getInstruction(), text(pay, R.id.tv_size));
        assertEquals("￥" + order.getAmount(), text(pay, R.id.order_detail_amount));
        assertTrue(((SimpleDraweeView) pay.findViewById(R.id.printsubmit_photo)).getController().toString()
                .contains(order.getPhoto().getImage()));
        // Alipay is chosen by default, and tapping WeChat swaps the two marks.
        assertEquals(R.mipmap.submit_paychoice, image(pay, R.id.submit_alipay_choice));
        pay.findViewById(R.id.submit_wechat_layout).performClick();
        assertEquals(R.mipmap.submit_paychoice, image(pay, R.id.submit_wechat_choice));
        assertEquals(R.mipmap.submit_pay_unchoice, image(pay, R.id.submit_alipay_choice));
        assertTrue(TestSupport.waitFor(() -> text(pay, R.id.tv_minute).equals("29"))); // 30 min to pay
        // Opening the pay screen must report a payPage visit to the backend.
        assertTrue(TestSupport.waitFor(() -> backend.pageVisits().contains("payPage")));

        // With expiry 4 seconds away, the screen is still open right after setup and must close
        // itself when the countdown runs out.
        order.setExpireUtc(System.currentTimeMillis() + 4000);
        PayActivity expiring = open(order).get();
        assertFalse(expiring.isFinishing());
        assertTrue(TestSupport.waitFor(expiring::isFinishing));
    }

    @Test
    public void unpaidAnswersShowPayFailedAndChangeNothing() throws Exception {
        BackendServer backend = TestSupport.backend();
        String number = backend.seedOrder(1, 10);
        OrderPayManager.getInstance().addUnpaid(number);
        ActivityController<PayActivity> controller = open(order(number));
        PayActivity pay = controller.get();

        pay.findViewById(R.id.pay).performClick(); // Alipay: the stand-in answers unpaid (6001)
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        ShadowToast.reset();
        PayTask.answerNextPayForTest("9000", ""); // Alipay says paid, the backend does not
        pay.findViewById(R.id.pay).performClick();
        TestSupport.settle(2000);
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        ShadowToast.reset();
        payWithWechat(pay); // no WeChat app: the request goes nowhere
        assertNull(ShadowToast.getTextOfLatestToast());
        // A -2 answer also produces the failure toast.
        wechatAnswers(-2);
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));

        // None of the failures may change the backend status or the unpaid mark, finish the
        // screen, or start another activity.
        assertEquals(10, backend.orderStatus(number));
        assertTrue(OrderPayManager.getInstance().isUnpaid(number));
        assertFalse(pay.isFinishing());
        assertNull(TestSupport.nextStarted());
        // Without a success, destroying the screen leaves pay_broadcastreceiver as the last
        // broadcast.
        controller.pause().stop().destroy();
        assertEquals("pay_broadcastreceiver", lastBroadcast()); // no close
    }

    @Test
    public void wechatSuccessOnAPaidOrderOpensPaySuccess() throws Exception {
        BackendServer backend = TestSupport.backend();
        String number = backend.seedOrder(1, 10);
        OrderPayManager.getInstance().addUnpaid(number);
        ActivityController<PayActivity> controller = open(order(number));
        PayActivity pay = controller.get();
        payWithWechat(pay);
        // The backend is marked paid before the WeChat answer arrives, so the check made after
        // that answer finds the order paid.
        assertTrue(backend.markPaid(number));
        wechatAnswers(0);
        TestSupport.settle(2000);
        assertTrue(TestSupport.waitFor(pay::isFinishing));

        paySuccessOpensWith(number);
        assertFalse(OrderPayManager.getInstance().isUnpaid(number));
        controller.pause().stop().destroy(); // closes the photo-making flow
        assertEquals("closeactivity_action", lastBroadcast());
    }
}
