/*
 * Exercises SMS-code login from the logged-out mine screen against the stub backend. It covers the
 * agreement gate, sending and resending a code, rejecting a wrong code, and the state stored on
 * success. openFromMine clears the login flag, the user and the order-pay cache before building
 * MainActivity, so each test starts logged out whatever ran before it. The success path also
 * checks that OrderPayManager switches to the unpaid marks of the user who just logged in.
 */
package com.lorverel.photoa.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.order.pay.OrderPayManager;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Shown with a "+86 " prefix on the verify step; its last four digits reappear in the expected
     * nickname "用户1234".
     */
    private static final String PHONE = "13800001234";

    /** Logged out, "mine" -> the status row -> LoginActivity. */
    private LoginActivity openFromMine() throws Exception {
        // The flag and the user are cleared before reload, so OrderPayManager reloads for the
        // logged-out state rather than for a leftover user.
        AppSettings.getInstance().setLogin(false);
        UserManager.getInstance().clear();
        OrderPayManager.getInstance().reload();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        TestSupport.startNext().findViewById(R.id.activity_mine_loginstatus_layout).performClick();
        return (LoginActivity) TestSupport.startNext();
    }

    @Test
    public void sendResendWrongCodeThenRightCodeLogsIn() throws Exception {
        BackendServer backend = TestSupport.backend();
        // user 1's unpaid mark, which the login must switch to
        RuntimeEnvironment.getApplication().getSharedPreferences("OrderPay_1", 0).edit()
                .putString(OrderPayManager.orderPayKey, "{\"N1\":false}").commit();
        final LoginActivity login = openFromMine();
        // User 1's preferences already hold an unpaid entry, yet none is reported while logged
        // out. hasUnpaid turns true only after login sets user id 1.
        assertFalse(OrderPayManager.getInstance().hasUnpaid());
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
        assertTrue(login.findViewById(R.id.login_nextbtn).isClickable());
        // The next button is clickable as soon as a phone number is entered, but a code is sent
        // only once this agreement checkbox is ticked, as the second test shows.
        login.findViewById(R.id.mFlCheckBox).performClick();
        login.findViewById(R.id.login_nextbtn).performClick();
        assertTrue(TestSupport.waitFor(() -> login.findViewById(R.id.login_verify_layout).getVisibility() == View.VISIBLE));
        assertEquals("+86 " + PHONE, text(login, R.id.login_verify_phone));
        // Right after sending, the countdown label starts at 59 seconds.
        assertEquals("59秒后重新获取", text(login, R.id.login_verify_time));

        // the countdown's end offers "重新获取", which sends a new code
        Field countdown = LoginActivity.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        countdown.setInt(login, 0);
        assertTrue(TestSupport.waitFor(() -> text(login, R.id.login_verify_time).equals("重新获取")));
        login.findViewById(R.id.login_verify_time).performClick();
        assertTrue(TestSupport.waitFor(() -> backend.smsLog().size() == 2));

        String code = backend.lastSmsCode(PHONE);
        EditText codeEdit = login.findViewById(R.id.login_verifycode_edit);
        // The wrong code is the right one plus 1, wrapped to four digits. For example, 0420
        // becomes 0421 and 9999 becomes 0000, so it always differs from the right code and keeps
        // its length.
        codeEdit.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // No button is pressed; entering a code is what starts verification. After 1500 ms the
        // wrong code must neither log in nor close the screen.
        TestSupport.settle(1500);
        assertFalse(AppSettings.getInstance().isLogin());
        assertFalse(login.isFinishing());

        codeEdit.setText(code);
        assertTrue(TestSupport.waitFor(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.getInstance().isLogin());
        // Login replaces the default Constants.TOKEN with a different token from the backend.
        assertNotEquals(Constants.TOKEN, AppSettings.getInstance().getToken());
        assertEquals(1, UserManager.getInstance().getUserId());
        assertEquals("用户1234", UserManager.getInstance().getNickname());
        assertTrue(OrderPayManager.getInstance().hasUnpaid());
    }

    @Test
    public void withoutAgreementNoCodeIsSentAndTheLinksOpenH5() throws Exception {
        BackendServer backend = TestSupport.backend();
        LoginActivity login = openFromMine();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
        // Without the checkbox ticked, next only shows the agreement toast, and the backend's SMS
        // log stays empty.
        login.findViewById(R.id.login_nextbtn).performClick();
        TestSupport.settle(500);
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.smsLog().isEmpty());

        TextView links = login.findViewById(R.id.login_user_argreenment);
        // Every clickable span in the agreement text must open H5Activity. Each started activity
        // is consumed before the next span is clicked, so each check sees its own intent.
        for (ClickableSpan span : ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)) {
            span.onClick(links);
            Activity h5 = TestSupport.startNext();
            assertTrue(h5 instanceof H5Activity);
        }
    }

    /**
     * Reads a TextView's current text as a String, for comparisons and waitFor conditions.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
