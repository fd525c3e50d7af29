/*
 * Exercises the order detail screen against the BackendServer from TestSupport.backend(). Orders
 * are seeded with seedOrder(type, status) before the list opens, because openList waits for an
 * exact row count. Tests then check each status's layout, copying, confirming receipt, saving the
 * photo behind a permission request, sharing, reprinting, enlarging the photo and paying with
 * WeChat. The detail's result intent carries the loaded Order, and later steps read it for ids and
 * photo data.
 */
package com.lorverel.photoa.module.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.dialog.ImageDialog;
import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrintPayBean;
import com.lorverel.photoa.module.addressadd.AddAddressActivityTest;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivityTest;
import com.lorverel.photoa.module.pay.PayActivityTest;
import com.lorverel.photoa.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** Taps row i of the list and starts the detail it asks for, waiting until the order is shown. */
    static OrderDetailActivity open(OrderListActivity list, int i) throws Exception {
        // The list starts the detail for a result, so the intent is taken with
        // getNextStartedActivityForResult. The detail built from it gets the same order extra that
        // a real tap would pass.
        OrderListActivityTest.row(list, i).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> shadowOf(detail).getResultCode() == 3));
        return detail;
    }

    static String text(Activity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStatusShowsAsWritten() throws Exception {
        // Each case is {type, status, title, button text or null, views that must be shown}. An
        // empty array means only the title and the hidden button are checked.
        Object[][] cases = {
                {1, 0, "已关闭", null, new int[]{}},
                {1, 10, "待支付", null, new int[]{R.id.preview_pay, R.id.ll_time_aval}},
                {2, 10, "待支付", null, new int[]{R.id.preview_pay, R.id.tv_order_detail_value, R.id.printsubmit_addaddress_layout,
                        R.id.order_detail_printcountlayout}},
                {1, 20, "支付成功", "下载照片", new int[]{R.id.order_detail_button_print, R.id.saveto_wx}},
                {2, 21, "待发货", null, new int[]{R.id.printsubmit_addaddress_layout, R.id.order_detail_paytime_layout}},
                {2, 22, "已发货", "确认收货", new int[]{R.id.order_detail_expresscompany_layout, R.id.order_detail_expressnumber_layout}},
                {2, 24, "已完成", null, new int[]{R.id.order_detail_expressnumber_layout}},
                {1, 30, "已退款", null, new int[]{R.id.order_detail_refundtime_layout, R.id.order_detail_refundAmount_layout}},
        };
        BackendServer backend = TestSupport.backend();
        for (Object[] c : cases) {
            backend.seedOrder((Integer) c[0], (Integer) c[1]);
        }
        // All eight orders are seeded first and one list is opened, waiting for exactly
        // cases.length rows.
        OrderListActivity list = OrderListActivityTest.openList(cases.length);
        for (int k = 0; k < cases.length; k++) {
            Object[] c = cases[k];
            // The list shows the newest order first, so case k sits at position length-1-k. For
            // example, with 8 cases, case 0 is row 7 and case 7 is row 0.
            final OrderDetailActivity d = open(list, cases.length - 1 - k);
            String what = c[2] + " type " + c[0];
            assertEquals(what, c[2], text(d, R.id.order_detail_title));
            View button = d.findViewById(R.id.order_detail_button);
            // isShown is false when any ancestor is hidden, so a button inside a hidden container
            // counts as not shown.
            assertEquals(what, c[3] != null, button.isShown());
            if (c[3] != null) {
                assertEquals(what, c[3], text(d, R.id.order_detail_button));
            }
            for (int id : (int[]) c[4]) {
                assertTrue(what + " " + d.getResources().getResourceEntryName(id), d.findViewById(id).isShown());
            }
            // The countdown row must appear for status 10 and for no other status.
            assertEquals(what, (Integer) c[1] == 10, d.findViewById(R.id.ll_time_aval).isShown());
            if ((Integer) c[1] == 10) {
                assertTrue(what, TestSupport.waitFor(() -> "29".equals(text(d, R.id.tv_minute)))); // 30 minutes to expiry
            }
            List<String> texts = new ArrayList<>();
            TestSupport.visibleTexts(d.getWindow().getDecorView(), texts);
            // A field bound from a missing value would render the literal text null, so the joined
            // visible texts must not contain it.
            assertFalse(what + " " + texts, texts.toString().contains("null"));
            d.finish();
        }
    }

    @Test
    public void shippedOrderConfirmsReceiptAndCopies() throws Exception {
        BackendServer backend = TestSupport.backend();
        // seedOrder returns the order number, which is used for the clipboard check and the
        // backend status check.
        String number = backend.seedOrder(2, 22);
        final OrderDetailActivity d = open(OrderListActivityTest.openList(1), 0);
        ClipboardManager clipboard = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);

        d.findViewById(R.id.order_ordernum_copy).performClick();
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.order_detail_copy).performClick();
        assertEquals(text(d, R.id.order_detail_expressnumber), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // This also guards against an empty express field, where both sides of the previous
        // comparison would be equal.
        assertTrue(text(d, R.id.order_detail_expressnumber).startsWith("SF"));

        d.findViewById(R.id.order_detail_button).performClick();
        // Confirming the receipt dialog must move the order to 24 on the backend, change the
        // title, and put status 24 in the result intent's order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestSupport.waitFor(() -> "已完成".equals(text(d, R.id.order_detail_title))));
        assertEquals(24, backend.orderStatus(number));
        assertEquals(24, ((Order) shadowOf(d).getResultIntent().getSerializableExtra("order")).getStatus());
    }

    @Test
    public void downloadAsksForPermissionThenSaves() throws Exception {
        TestSupport.backend().seedOrder(1, 20);
        OrderDetailActivity d = open(OrderListActivityTest.openList(1), 0);
        // REQUIRED_PERMISSIONS are denied, so the first download tap requests them instead of
        // saving.
        shadowOf(d.getApplication()).denyPermissions(PermissionUtil.REQUIRED_PERMISSIONS);
        d.findViewById(R.id.order_detail_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        // Answers the request as if every permission was refused. -1 is
        // PackageManager.PERMISSION_DENIED, given once for each of the three permissions.
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        // After the refusal, the app records that it has asked and shows a dialog whose content
        // refers to granting access.
        assertTrue(AppSettings.getInstance().hasRequestedPermission());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString().contains("授权"));

        shadowOf(d.getApplication()).grantPermissions(PermissionUtil.REQUIRED_PERMISSIONS);
        d.findViewById(R.id.order_detail_button).performClick();
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        Order order = (Order) shadowOf(d).getResultIntent().getSerializableExtra("order");
        // The photo is saved in the public Pictures folder as the order id plus .jpg. File.length
        // returns 0 for a missing file, so a positive length shows that bytes were written.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), order.getId() + ".jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void paidPhotoSharesPrintsAndEnlarges() throws Exception {
        TestSupport.backend().seedOrder(1, 20);
        OrderDetailActivity d = open(OrderListActivityTest.openList(1), 0);
        Order order = (Order) shadowOf(d).getResultIntent().getSerializableExtra("order");

        // Installing a package with this name makes the package manager report the WeChat app as
        // present for the share row.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(d.getPackageManager()).installPackage(wechat);
        d.findViewById(R.id.saveto_wx).performClick();
        Intent share = TestSupport.nextStarted();
        assertEquals("com.tencent.mm", share.getPackage());
        // The share intent is pinned to that package and carries the photo URL as EXTRA_TEXT.
        assertEquals(order.getPhoto().getImage(), share.getStringExtra(Intent.EXTRA_TEXT));

        d.findViewById(R.id.order_detail_button_print).performClick();
        Intent print = TestSupport.nextStarted();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        PrintPayBean bean = (PrintPayBean) print.getSerializableExtra("printpay_bean");
        assertEquals(order.getPhoto().getImage(), bean.getUrl());
        assertEquals(order.getSpec().getName(), bean.getPhotoname());
        assertEquals(order.getPhoto().getIncludeCount(), bean.getIncludecount());
        // An address is added through the API first so that the print submit screen has one to
        // show. The wait below looks for the consignee's name in it.
        AddAddressActivityTest.api("api/address/add", "areaId", "440106", "address", "天河路1号", "consignee", "张三", "tel", "13800000001");
        final PrintSubmitActivity submit = Robolectric.buildActivity(PrintSubmitActivity.class, print).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(submit, R.id.printsubmit_address).startsWith("张三") && text(submit, R.id.printsubmit_total).length() > 0));
        submit.findViewById(R.id.printsubmit_submit).performClick();
        // Submitting creates a print order and opens the pay choice dialog. The newest order in
        // the API list (index 0) must be type 2, with the photo order's spec name and include
        // count.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayChoiceDialog));
        JSONObject printed = JSON.parseObject(AddAddressActivityTest.api("api/order/list")).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(2, printed.getIntValue("type"));
        assertEquals(order.getSpec().getName(), printed.getJSONObject("spec").getString("name"));
        assertEquals(order.getPhoto().getIncludeCount(), printed.getJSONObject("photo").getIntValue("includeCount"));

        // Back on the detail screen, tapping the photo must open and show an ImageDialog.
        d.findViewById(R.id.order_detail_photo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidOnlyByWechatStaysUnpaidUntilTheServerSaysPaid() throws Exception {
        BackendServer backend = TestSupport.backend();
        // The detail is built directly from a queried order rather than from the list, and the
        // order is first marked unpaid locally.
        String number = backend.seedOrder(1, 10);
        OrderPayManager.getInstance().addUnpaid(number);
        Intent intent = new Intent().putExtra("order", PayActivityTest.order(number));
        final OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> shadowOf(d).getResultCode() == 3));
        d.findViewById(R.id.preview_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_choice_pay).performClick(); // WeChat
        // The latest dialog hides once the pay request made after the WeChat choice has returned.
        assertTrue(TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        PayActivityTest.wechatAnswers(0); // WeChat says paid, the backend does not
        TestSupport.settle(2000);
        assertTrue(TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // A WeChat success on its own leaves the local unpaid mark in place.
        assertTrue(OrderPayManager.getInstance().isUnpaid(number));

        // Once the backend holds the order as paid, the same WeChat answer finishes the detail and
        // clears the unpaid mark.
        assertTrue(backend.markPaid(number));
        PayActivityTest.wechatAnswers(0);
        TestSupport.settle(2000);
        assertTrue(TestSupport.waitFor(d::isFinishing));
        assertFalse(OrderPayManager.getInstance().isUnpaid(number));
    }
}
