/*
 * Opens the share dialog from the mine screen and presses each platform button twice. With none of
 * the apps installed, each button shows its MISSING toast. After the packages are added to
 * Robolectric's package manager, each button starts an intent aimed at its APPS package, with
 * subject 证件照拍摄 and text ending in the backend's share URL. Copy link must then put exactly that
 * URL on the clipboard.
 */
package app.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.dialog.FullScreenDialog;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * BUTTONS, APPS and MISSING line up by index; both WeChat buttons share one package and
     * message, as do both QQ buttons.
     */
    private static final int[] BUTTONS = {R.id.inner_share_weixin, R.id.inner_share_weixinhaoyou,
            R.id.inner_share_ten_qq, R.id.inner_share_ten_qzone, R.id.inner_share_weibo};
    private static final String[] APPS = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
            "com.tencent.mobileqq", "com.sina.weibo"};
    private static final String[] MISSING = {"未安装微信", "未安装微信", "未安装QQ", "未安装QQ", "未安装微博"};

    private android.app.Activity mine;

    /**
     * Every press uses a freshly opened dialog, found as the latest shown FullScreenDialog.
     */
    private Dialog openShare() throws Exception {
        mine.findViewById(R.id.mine_share_layout).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FullScreenDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void platformsNeedTheirAppAndCopyLinkFillsTheClipboard() throws Exception {
        String url = TestSupport.backend().baseUrl() + "share";
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_mine).performClick();
        // mine is the activity that the main_mine click started.
        mine = TestSupport.startNext();

        for (int i = 0; i < BUTTONS.length; i++) {
            openShare().findViewById(BUTTONS[i]).performClick();
            assertEquals(MISSING[i], ShadowToast.getTextOfLatestToast());
        }
        for (String pkg : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            openShare().findViewById(BUTTONS[i]).performClick();
            Intent sent = TestSupport.nextStarted();
            assertEquals(APPS[i], sent.getPackage());
            assertEquals("证件照拍摄", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // endsWith allows other text ahead of the URL.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        }

        openShare().findViewById(R.id.inner_share_copylink).performClick();
        // The clipboard must hold the URL alone, with no text around it.
        assertEquals(url, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }
}
