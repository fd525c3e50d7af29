/*
 * Drives the address add and edit screens against the local BackendServer. api posts forms
 * straight to the server to seed and check data without going through the app. all, set, pick and
 * tree work on views and on the stored area tree. The tests cover validation, the three-wheel area
 * picker, editing and deleting. They also cover when the area tree is fetched again, which they
 * read through AppSettings' province update time. A time of "0" means the tree was never fetched,
 * a time older than 180 days leads to a new fetch, and a time one day back does not.
 */
package com.lorverel.photoa.module.addressadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.module.addresslist.AddressActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.JsonFileStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
    /**
     * One day in milliseconds, 86,400,000. It is used to build update times 181 days and 1 day in
     * the past.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Posts a form straight to the backend stand-in (seeding and checking, not through the app). */
    public static String api(String path, String... kv) throws Exception {
        // kv holds names and values in alternating order, and an odd length throws at kv[i + 1].
        // For example, ("a", "1", "b", "x y") gives a=1&b=x+y.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Every call opens a new connection to the server on port 18080.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole body as one token; an empty body makes
        // next() throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static JSONArray saved() throws Exception {
        // The list is nested two levels deep, under data and then data again.
        return JSON.parseObject(api("api/address/list")).getJSONObject("data").getJSONArray("data");
    }

    /**
     * Walks depth first, parent before children, so wheels and labels come out in layout order.
     * The list is filled in place and returned so calls can be chained.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickAndWaitFor(View button, Activity a, String toast) throws Exception {
        button.performClick();
        // Passes only if, within waitFor's 8 s, the expected toast is the latest one and the
        // activity is finishing.
        assertTrue(TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing()));
    }

    /** Opens the edit screen of the one saved address from the list's edit icon. */
    private static AddAddressActivity openEdit() throws Exception {
        // Seeds exactly one address, so the list has a single row to edit.
        api("api/address/add", "areaId", "440106", "address", "天河路1号", "consignee", "张三", "tel", "13800000001");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // The rows come from a background request, so the test waits until the list has been
        // bound.
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).findViewById(R.id.template_address_edit).performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // The list starts the add and edit screen for a result with request code 8, on both the
        // add and the edit path.
        assertEquals(8, next.requestCode);
        // The edit screen is built from the same intent, so it receives the tapped address.
        return Robolectric.buildActivity(AddAddressActivity.class, next.intent).setup().get();
    }

    @Test
    public void addsThroughThePickerAfterARefusedEmptyName() throws Exception {
        TestSupport.backend();
        // "0" marks the tree as never fetched, so opening the add screen must fetch it.
        AppSettings.getInstance().setProvinceUpdateTime("0");
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The empty-list tip appears once the list has loaded with no addresses.
        assertTrue(TestSupport.waitFor(() -> list.findViewById(R.id.activity_address_tip).getVisibility() == View.VISIBLE));
        list.findViewById(R.id.activity_address_button).performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(8, next.requestCode);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next.intent).setup().get();
        // never fetched: the tree is fetched for the picker and the time recorded
        assertTrue(TestSupport.waitFor(() -> !"0".equals(AppSettings.getInstance().getProvinceUpdateTime())));

        set(add, R.id.addaddress_mobile, "13900000003");
        set(add, R.id.addaddress_detailaddress, "中山路2号");
        // The phone and the detail are filled but the name is not, so saving must be refused with
        // a toast while the screen stays open.
        add.findViewById(R.id.addaddress_save).performClick();
        assertTrue(TestSupport.waitFor(() -> "请填写收货人姓名".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());

        set(add, R.id.addaddress_name, "王五");
        add.findViewById(R.id.addaddress_address_layout).performClick();
        // Idling runs the dialog display that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = all(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        // Only the first two wheels get their change listener called, because a province or city
        // change is what refills the next wheel; the third wheel is only set. Row 1 on each wheel
        // gives the area text asserted below.
        for (int w = 0; w < 3; w++) {
            wheels.get(w).setValue(1);
            if (w < 2) {
                shadowOf(wheels.get(w)).getOnValueChangeListener().onValueChange(wheels.get(w), 0, 1);
            }
        }
        for (TextView t : all(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // The confirm button is found by its label.
            if ("确定".equals(t.getText().toString())) {
                t.performClick();
            }
        }
        assertEquals("浙江省宁波市鄞州区", ((TextView) add.findViewById(R.id.addaddress_address)).getText().toString());
        clickAndWaitFor(add.findViewById(R.id.addaddress_save), add, "添加成功");

        // The add screen's result is delivered back to the list. Even with RESULT_CANCELED, the
        // list reloads, as the row count then shows.
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 1));
        List<String> texts = new ArrayList<>();
        TestSupport.visibleTexts(rows, texts);
        assertTrue(texts.contains("浙江省宁波市鄞州区中山路2号"));
        // The tip is hidden once a row exists.
        assertEquals(View.GONE, list.findViewById(R.id.activity_address_tip).getVisibility());
    }

    /** Opens the area picker, turns the wheels to the given rows and confirms; the area text. */
    private static String pick(AddAddressActivity add, int... rows) {
        add.findViewById(R.id.addaddress_address_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(picker, NumberPicker.class, new ArrayList<>());
        for (int w = 0; w < 3; w++) {
            // rows must hold at least three values, and each must be within its wheel's range.
            wheels.get(w).setValue(rows[w]);
            if (w < 2) {
                shadowOf(wheels.get(w)).getOnValueChangeListener().onValueChange(wheels.get(w), 0, rows[w]);
            }
        }
        for (TextView t : all(picker, TextView.class, new ArrayList<>())) {
            if ("确定".equals(t.getText().toString())) {
                t.performClick();
            }
        }
        return ((TextView) add.findViewById(R.id.addaddress_address)).getText().toString();
    }

    private static void tree(AddAddressActivity add, String json) {
        // Overwrites the stored area tree file; pick reads it again each time the picker opens.
        JsonFileStorage.writeJsonToFile(add, JsonFileStorage.provinceJsonFileName, JSON.parseArray(json));
    }

    @Test
    public void pickerTakesACityWithoutDistrictsAndEachOpenReadsTheTreeAnew() throws Exception {
        TestSupport.backend();
        // The current time marks the tree as fresh, so nothing is fetched and the test's own tree
        // stays in place.
        AppSettings.getInstance().setProvinceUpdateTime(String.valueOf(System.currentTimeMillis()));
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // One province with one city, and that city has no nodes list.
        tree(add, "[{\"id\":440000,\"name\":\"广东省\",\"nodes\":[{\"id\":441900,\"name\":\"东莞市\"}]}]");
        assertEquals("广东省东莞市", pick(add, 0, 0, 0));// its one blank district row

        tree(add, JSON.parseObject(api("api/address/provinces")).getString("data"));// the tree was refreshed
        assertEquals("浙江省宁波市鄞州区", pick(add, 1, 1, 1));
    }

    @Test
    public void editFillsTheFieldsAndSavesAsUpdate() throws Exception {
        TestSupport.backend();
        // 181 days back is past the 180-day limit.
        long stale = System.currentTimeMillis() - 181 * DAY;
        AppSettings.getInstance().setProvinceUpdateTime(String.valueOf(stale));
        AddAddressActivity edit = openEdit();
        List<String> texts = new ArrayList<>();
        TestSupport.visibleTexts(edit.getWindow().getDecorView(), texts);
        // The fields and the delete label come from the seeded address, whose area 440106 is shown
        // as its full three-level name.
        assertTrue(texts.containsAll(Arrays.asList("张三", "13800000001", "广东省广州市天河区", "天河路1号", "删除地址")));
        // older than 180 days: fetched again
        assertTrue(TestSupport.waitFor(() -> Long.parseLong(AppSettings.getInstance().getProvinceUpdateTime()) > stale));

        set(edit, R.id.addaddress_name, "张三丰");
        clickAndWaitFor(edit.findViewById(R.id.addaddress_save), edit, "修改成功");
        // Saving an edit updates the record in place, so the server still holds one address, not
        // two.
        assertEquals(1, saved().size());
        assertEquals("张三丰", saved().getJSONObject(0).getString("recipientsName"));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        TestSupport.backend();
        // One day back is within the limit.
        String recent = String.valueOf(System.currentTimeMillis() - DAY);
        AppSettings.getInstance().setProvinceUpdateTime(recent);
        AddAddressActivity edit = openEdit();
        edit.findViewById(R.id.addaddress_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // The dialog only asks for confirmation; nothing is deleted before it is confirmed.
        assertEquals(1, saved().size());

        clickAndWaitFor(confirm.findViewById(R.id.btn_confirm), edit, "删除成功");
        assertEquals(0, saved().size());
        // fetched a day ago: not fetched again
        assertEquals(recent, AppSettings.getInstance().getProvinceUpdateTime());
    }
}
