/*
 * Tests H5Activity, the web page screen, both when it is reached from the about screen's rows and
 * when it is built directly. assertShows reads the title view and the WebView that is X5WebView's
 * first child, and compares the expected URL with the last URL Robolectric recorded as loaded. The
 * second test checks the page's mixed-content setting, its file chooser and its download listener.
 */
package com.lorverel.photoa.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.TestSupport;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.view.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    private static void assertShows(Activity h5, String title, String url) {
        assertEquals(title, ((TextView) h5.findViewById(R.id.h5_title)).getText().toString());
        // The WebView sits at child index 0 inside X5WebView; Robolectric records loaded URLs on
        // that WebView.
        WebView page = (WebView) ((X5WebView) h5.findViewById(R.id.h5_webview)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aboutRowsShowTheirPageOrElseTheUserAgreement() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_mine).performClick();
        TestSupport.startNext().findViewById(R.id.mine_about_layout).performClick();
        Activity about = TestSupport.startNext();
        // The about screen is kept in a variable so that both rows are clicked on the same
        // instance.
        about.findViewById(R.id.mTv).performClick();
        assertShows(TestSupport.startNext(), "隐私政策", "http://www.photo-policy.example/policy/photo-policy-hw-zjz-tj.html");
        about.findViewById(R.id.about_agreement).performClick();
        assertShows(TestSupport.startNext(), "用户协议", H5Activity.USER_AGREEMENT_URL);
    }

    @Test
    public void mixedContentFileInputAndDownloadWithoutAViewer() throws Exception {
        Activity h5 = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView page = (WebView) ((X5WebView) h5.findViewById(R.id.h5_webview)).getChildAt(0);
        // The page must refuse HTTP content inside HTTPS pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(shadowOf(page).getWebChromeClient().onShowFileChooser(page, v -> { }, null));// the WebView ends it
        // From here on, Robolectric throws when an activity start resolves to nothing. The
        // download call below therefore completes only if H5Activity copes with having no viewer.
        shadowOf(h5.getApplication()).checkActivities(true);
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1:18080/files/a.zip", "", "", "application/zip", 1);
    }
}
