/*
 * Exercises the print-order submit screen against the stub backend, reached through MainActivity
 * and the album's print button. It covers loading the default address and picking another through
 * AddressActivity for a result, and recomputing the price when copies or express change. It then
 * covers creating the order and the pay choice dialog. Helpers seed a photo, add two addresses
 * through the api helper, read the newest order, and submit then choose a pay method. The payment
 * tests use a scripted PayTask answer for Alipay and the broadcast sent for a WeChat client-side
 * success. They also cover the retry ConfirmDialog shown when the backend first refuses to
 * confirm. Each checks the backend order status (10 while unpaid, 20 once marked paid) and
 * OrderPayManager's unpaid record.
 */
package com.lorverel.photoa.module.printsubmit;

import static com.lorverel.photoa.module.addressadd.AddAddressActivityTest.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.module.addresslist.AddressActivity;
import com.lorverel.photoa.module.album.AlbumActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivityTest;
import com.lorverel.photoa.module.pay.PaySuccessActivity;
import com.lorverel.photoa.utils.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PrintSubmitActivityTest {

    /** A seeded album photo, the album's "print" button, then the print screen with its price shown. */
    private static PrintSubmitActivity open(BackendServer backend) throws Exception {
        // The name and count seeded here reappear on the submit screen as its name field and the
        // "8张/版" include field.
        backend.seedPhoto("一寸", 8, null);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_album).performClick();
        final AlbumActivity album = (AlbumActivity) TestSupport.startNext();
        // Waiting for the page counter to start with "1/" ensures the album has loaded the seeded
        // photo before print is tapped.
        assertTrue(TestSupport.waitFor(() -> text(album, R.id.album_pageNum).startsWith("1/")));
        album.findViewById(R.id.album_button_print).performClick();
        final PrintSubmitActivity print = (PrintSubmitActivity) TestSupport.startNext();
        // A non-empty total is the sign that the price has arrived, so callers can read prices
        // right away.
        assertTrue(TestSupport.waitFor(() -> text(print, R.id.printsubmit_total).length() > 0));
        return print;
    }

    /**
     * Two overloads are needed because Activity and Dialog share no findViewById type.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The first address added is the one the submit screen shows by default. The second is the one
     * the first test picks in the address list.
     */
    private static void addAddresses() throws Exception {
        api("api/address/add", "areaId", "440106", "address", "天河路1号", "consignee", "张三", "tel", "13800000001");
        api("api/address/add", "areaId", "330212", "address", "中山路2号", "consignee", "李四", "tel", "13800000002");
    }

    /**
     * Takes the first entry of the nested data.data array of the order list as the order just
     * submitted.
     */
    private static JSONObject lastOrder() throws Exception {
        return JSON.parseObject(api("api/order/list")).getJSONObject("data").getJSONArray("data").getJSONObject(0);
    }

    /** Submits and pays with the way chosen in the pay dialog (wechat or Alipay). */
    private static String submitAndPay(PrintSubmitActivity print, boolean wechat) throws Exception {
        print.findViewById(R.id.printsubmit_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayChoiceDialog));
        Dialog choice = ShadowDialog.getLatestDialog();
        // The order number is read before paying so the caller can query the backend and
        // OrderPayManager afterwards. The order must already exist and be unpaid at this point.
        String number = lastOrder().getString("orderNumber");
        assertTrue(OrderPayManager.getInstance().isUnpaid(number));
        ((RadioButton) choice.findViewById(wechat ? R.id.pay_choice_wechat : R.id.pay_choice_alipay)).setChecked(true);
        choice.findViewById(R.id.pay_choice_pay).performClick();
        return number;
    }

    @Test
    public void showsThePhotoFirstAddressAndPriceTakesThePickedAddressAndCreatesTheListedOrder() throws Exception {
        BackendServer backend = TestSupport.backend();
        addAddresses();
        final PrintSubmitActivity print = open(backend);
        assertTrue(TestSupport.waitFor(() -> text(print, R.id.printsubmit_address).startsWith("张三")));
        assertEquals("一寸", text(print, R.id.printsubmit_name));
        assertEquals("8张/版", text(print, R.id.printsubmit_include));
        RadioGroup express = print.findViewById(R.id.printsubmit_express_group);
        assertEquals(3, express.getChildCount());
        assertEquals("￥22.00", text(print, R.id.printsubmit_total)); // 10 + 顺丰 12

        print.findViewById(R.id.printsubmit_plus).performClick();
        assertEquals("2", text(print, R.id.printsubmit_number));
        assertEquals("￥27.00", text(print, R.id.printsubmit_total)); // + 5 for the second copy
        ((RadioButton) express.getChildAt(1)).setChecked(true);
        // The total is polled because changing express is not reflected at once. Worked: 10 base
        // plus 5 for the second copy plus 8 for the second express option gives 23, against 27
        // with the first option's 12.
        assertTrue(TestSupport.waitFor(() -> "￥23.00".equals(text(print, R.id.printsubmit_total)))); // 中通 8

        print.findViewById(R.id.printsubmit_address_layout).performClick();
        // The address row starts AddressActivity for a result with request code 8. The test builds
        // that activity from the captured intent and hands its result back by hand through
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(8, pick.requestCode);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        final RecyclerView rows = list.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 2));
        // The second row is the second address added, so the screen must switch to it.
        rows.getChildAt(1).performClick();
        shadowOf(print).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address text is name, two spaces and phone, then a newline and the area id resolved
        // to province, city and district, followed by the street.
        assertEquals("李四  13800000002\n浙江省宁波市鄞州区中山路2号", text(print, R.id.printsubmit_address));

        print.findViewById(R.id.printsubmit_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayChoiceDialog));
        // The backend order records the picked copies, express and recipient. Its amount is
        // "23.00" with no currency sign, while the pay dialog shows the same value with ￥.
        JSONObject order = lastOrder();
        assertEquals(2, order.getIntValue("type"));
        assertEquals(10, order.getIntValue("status"));
        assertEquals(2, order.getIntValue("printCount"));
        assertEquals("中通快递", order.getString("expressCompany"));
        assertEquals("李四", order.getString("recipientsName"));
        assertEquals("23.00", order.getString("amount"));
        assertEquals("￥23.00", text(ShadowDialog.getLatestDialog(), R.id.pay_choice_amount));
        assertTrue(OrderPayManager.getInstance().isUnpaid(order.getString("orderNumber")));

        // The order list shows the new order as awaiting payment, with the ¥ sign rather than the
        // fullwidth ￥ used on the submit screen.
        OrderListActivity orders = OrderListActivityTest.openList(1);
        View row = OrderListActivityTest.row(orders, 0);
        assertEquals("待支付", ((TextView) row.findViewById(R.id.template_orderlist_status)).getText().toString());
        assertEquals("¥23.00", ((TextView) row.findViewById(R.id.template_orderlist_amount)).getText().toString());
    }

    @Test
    public void submitWithoutAddressIsRefusedAndARefusedSubmitShowsTheError() throws Exception {
        BackendServer backend = TestSupport.backend();
        PrintSubmitActivity print = open(backend);
        // With no addresses, the address field shows the add-address prompt, and submit is stopped
        // with a toast.
        assertEquals(print.getString(R.string.printsubmit_add_address), text(print, R.id.printsubmit_address));
        print.findViewById(R.id.printsubmit_submit).performClick();
        assertEquals("请添加收货信息", ShadowToast.getTextOfLatestToast());

        addAddresses();
        final PrintSubmitActivity again = open(backend);
        assertTrue(TestSupport.waitFor(() -> text(again, R.id.printsubmit_address).startsWith("张三")));
        // Only the next submit call is refused. The screen toasts its own generic failure text
        // rather than the backend message, and the order list must stay empty.
        backend.refuseNext("api/print/submit", "下单失败");
        again.findViewById(R.id.printsubmit_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, JSON.parseObject(api("api/order/list")).getJSONObject("data").getJSONArray("data").size());
    }

    @Test
    public void alipayCancelLeavesTheOrderUnpaid() throws Exception {
        BackendServer backend = TestSupport.backend();
        addAddresses();
        PrintSubmitActivity print = open(backend);
        String number = submitAndPay(print, false);
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(10, backend.orderStatus(number));
        assertTrue(OrderPayManager.getInstance().isUnpaid(number));
        assertTrue(!print.isFinishing());
    }

    /** Lets the 2000 ms wait after a client-side success pass; the latest dialog. */
    private static Dialog afterPayWait() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void wechatSuccessTheBackendDoesNotConfirmStaysUnpaid() throws Exception {
        BackendServer backend = TestSupport.backend();
        addAddresses();
        PrintSubmitActivity print = open(backend);
        String number = submitAndPay(print, true);
        // no WeChat app here: sendReq is refused
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // WXPayEntryActivity's broadcast for a success on the client side
        print.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        // A count of exactly two means one failure toast plus one toast after the client-side
        // success broadcast.
        assertTrue(TestSupport.waitFor(() -> afterPayWait() != null && ShadowToast.shownToastCount() == 2));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(10, backend.orderStatus(number));
        assertTrue(!print.isFinishing());
    }

    @Test
    public void clientSuccessAsksTheBackendRetriesAndOpensPaySuccessWhenPaid() throws Exception {
        BackendServer backend = TestSupport.backend();
        addAddresses();
        PrintSubmitActivity print = open(backend);
        PayTask.answerNextPayForTest("9000", "");
        backend.refuseNext("api/pay/order", "网络繁忙");
        String number = submitAndPay(print, false);
        assertTrue(TestSupport.waitFor(() -> afterPayWait() instanceof ConfirmDialog));

        // The order is marked paid before confirm is pressed, so the retry finds it paid. The
        // screen then finishes, opens PaySuccessActivity with a status-20 order and drops the
        // order from the unpaid set.
        assertTrue(backend.markPaid(number));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestSupport.waitFor(print::isFinishing));
        Intent success = TestSupport.nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(20, ((Order) success.getSerializableExtra("order")).getStatus());
        assertTrue(!OrderPayManager.getInstance().isUnpaid(number));
    }
}
