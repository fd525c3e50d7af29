/*
 * Shows a titled web page in an X5WebView. It reads the URL and title extras, falls back to the
 * user agreement when no URL is given, and hands the page to WebViewHelper, which loads it, drives
 * the progress bar and reports the page title. The back button only finishes the activity.
 */
package com.lorverel.photoa.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.WebViewHelper;
import com.lorverel.photoa.view.view.X5WebView;

/**
 * Shows the page "h5_activity_url" titled "h5_activity_title"; started without them it shows the
 * user agreement.
 */
public class H5Activity extends Activity {
    // The user agreement page, as LoginActivity's agreement link opens it.
    public static final String USER_AGREEMENT_URL = "http://www.app-site.example/agreement/user.html";
    public static final String USER_AGREEMENT_TITLE = "用户协议";
    private TextView titleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        titleText = (TextView) findViewById(R.id.h5_title);
        findViewById(R.id.h5_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the URL decides the fallback. An empty or missing URL replaces both URL and title,
        // while a URL given without a title leaves the title empty.
        String url = getIntent().getStringExtra("h5_activity_url");
        // title is final so that the anonymous title callback below can capture it.
        final String title;
        if (TextUtils.isEmpty(url)) {
            url = USER_AGREEMENT_URL;
            title = USER_AGREEMENT_TITLE;
        } else {
            title = getIntent().getStringExtra("h5_activity_title");
        }
        // With a URL but no title extra this sets null text, so the bar stays blank until the page
        // reports its own title.
        titleText.setText(title);
        X5WebView webView = (X5WebView) findViewById(R.id.h5_webview);
        WebViewHelper helper = WebViewHelper.createWithCallbacks(this, webView, new WebViewHelper.TitleCallback() {
            @Override
            public void onTitleReceived(String pageTitle) {
                // The page's own title is shown only when no title was given.
                if (TextUtils.isEmpty(title)) {
                    titleText.setText(pageTitle);
                }
            }
        });
        helper.setProgressBar((ProgressBar) findViewById(R.id.h5_progressbar));
        helper.loadUrl(url);
    }
}
