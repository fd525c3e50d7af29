/*
 * Covers SplashActivity's first-launch privacy agreement. Agreeing stores the agreement, replaces
 * a stale token with Constants.TOKEN, records a Umeng phone init and opens MainActivity. A later
 * launch with the agreement stored shows no dialog and keeps the saved token and login. Declining
 * shows a notice whose confirm reopens the agreement. Declining that reopened agreement shows a
 * further dialog whose cancel ends the app with System.exit(0). A temporary SecurityManager turns
 * that exit into an exception the test can catch.
 */
package com.lorverel.photoa.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.utils.AppSettings;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER intent matches how the app is opened from the launcher.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreeingOpensMainAndLaterLaunchesSkipTheDialog() throws Exception {
        AppSettings.getInstance().setPrivacyAgreed(false);
        // A stale token is set so the test can see agreeing replace it.
        AppSettings.getInstance().setToken("stale");
        // Clearing the recorded calls limits the later contains check to this launch.
        UMConfigure.getRecordedCalls().clear();
        SplashActivity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // the《隐私政策》link opens the policy page
        Spanned content = (Spanned) ((TextView) agreement.findViewById(R.id.content)).getText();
        // The first clickable span in the agreement text is the policy link. Its onClick is called
        // directly, as a tap on that span would.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(agreement.findViewById(R.id.content));
        Intent h5 = TestSupport.nextStarted();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("隐私政策", h5.getStringExtra("h5_activity_title"));
        assertTrue(h5.getStringExtra("h5_activity_url").contains("privacy"));

        agreement.findViewById(R.id.btn_confirm).performClick();
        // Settling lets posted work run before the started intent is read.
        TestSupport.settle(100);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(AppSettings.getInstance().isPrivacyAgreed());
        assertEquals(Constants.TOKEN, AppSettings.getInstance().getToken());
        assertTrue(UMConfigure.getRecordedCalls().contains("init:" + UMConfigure.DEVICE_TYPE_PHONE));

        // a later launch: no dialog, the saved login is kept
        AppSettings.getInstance().setLogin(true);
        AppSettings.getInstance().setToken("user-token");
        // The shown-dialog count is taken so the later launch can be checked to add none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(launch().isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("user-token", AppSettings.getInstance().getToken());
        assertTrue(AppSettings.getInstance().isLogin());
    }

    @Test
    public void decliningOffersTheAgreementAgainAndExitEndsTheApp() throws Exception {
        AppSettings.getInstance().setPrivacyAgreed(false);
        SplashActivity splash = launch();
        // The splash is added to MyApplication's list, and the exit path is later expected to have
        // finished it.
        MyApplication.addActivity(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("再次查看", text(notice, R.id.btn_confirm));
        notice.findViewById(R.id.btn_confirm).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("用户隐私政策", text(again, R.id.title));
        // Cancelling the reopened agreement shows a further dialog, and cancelling that one is
        // what exits.
        again.findViewById(R.id.btn_cancel).performClick();

        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing so the test can restore the previous manager. checkExit
        // throws with the status so the exit code can be asserted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when the click does not exit, so later tests
            // run unaffected.
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
        // Declining leaves the agreement unset and starts no activity.
        assertFalse(AppSettings.getInstance().isPrivacyAgreed());
        assertNull(TestSupport.nextStarted());
    }
}
