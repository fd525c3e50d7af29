/*
 * Wraps an X5WebView for a screen. A factory stores the Activity and an optional title callback or
 * Fragment, then installs a Chrome client and applies a fixed set of WebSettings before returning
 * the helper. The Chrome client reads progressBar, titleCallback and fileChooserCallback when each
 * event arrives, so values set later through the setters still take effect. Pages are loaded
 * through loadUrl, loadUrlWithHeaders or loadHtml. syncCookies copies cookie strings saved in a
 * PreferenceStore into both the platform and the SDK cookie managers for a URL, and
 * hasUnexpiredCookie checks the same stored strings for an Expires date.
 */
package com.lorverel.photoa.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorverel.photoa.R;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.view.view.X5WebView;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebViewHelper {
    private Activity activity;
    private ProgressBar progressBar;
    private X5WebView webView;
    /**
     * Set only by createWithCallbacks; otherwise it stays null and page titles are ignored.
     */
    private TitleCallback titleCallback;
    public WebSettings webSettings;
    private Fragment fragment;

    public interface TitleCallback {
        void onTitleReceived(String title);
    }

    /**
     * The fields must be assigned before initWebView, because configureSettings reads webView and
     * uses activity to create the storage directories.
     */
    public static WebViewHelper createWithFragment(Activity activity, X5WebView webView,Fragment fragment) {
        WebViewHelper helper = new WebViewHelper();
        helper.webView = webView;
        helper.activity=activity;

        helper.fragment=fragment;

        helper.initWebView();
        return helper;
    }


    public static WebViewHelper createWithCallbacks(Activity activity,X5WebView webView, TitleCallback titleCallback) {
        WebViewHelper helper = new WebViewHelper();
        helper.webView = webView;
        helper.activity=activity;
        helper.titleCallback = titleCallback;
        helper.initWebView();
        return helper;
    }

    public static WebViewHelper createSimple(Activity activity,X5WebView webView) {
        WebViewHelper helper = new WebViewHelper();
        helper.webView = webView;
        helper.activity=activity;
        helper.initWebView();
        return helper;
    }

    /**
     * The Chrome client is installed before the settings are applied; both steps require webView
     * to be non-null.
     */
    private void initWebView() {
        setupChromeClient();
        configureSettings();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
       // Stores the settings object in the public webSettings field, so callers can change
       // settings after creation.
       webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setDownloadListener(new DownloadStartListener());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Appends a space and the string from Constants.getH5Header2String to the default user
        // agent, so every request from this WebView carries it.
        webSettings.setUserAgent(webSettings.getUserAgentString() + " " + Constants.getH5Header2String());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Cache, database and geolocation data each go in their own private app directory, named
        // appcache, databases and geolocation.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with MODE_PRIVATE creates the directory if it is absent.
        webSettings.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings
                .setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The mixed content mode is set only from KitKat on; the constant comes from the platform
        // WebSettings and is passed to the SDK settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }


    /**
     * Setup chrome client.
     */
    private void setupChromeClient() {
        webView.setWebChromeClient(createChromeClient());
    }

    /**
     * Sets web view client.
     *
     * @param webViewClient the web view client
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
    public void syncCookies(String url){
        // createInstance must run before CookieSyncManager.getInstance at the end, which syncs the
        // cookies set here.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager=CookieManager.getInstance();
        com.tencent.smtt.sdk.CookieManager X5CookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
        PreferenceStore store=new PreferenceStore("verify_photoa_cookies");
       Set<String> cookiesSet=new HashSet<String>();
        // Cookies are kept as a string set under the key "verify_photoa_cookies" in the
        // PreferenceStore of the same name; when the default empty set comes back, no cookie is
        // set.
        cookiesSet=store.getStringSet("verify_photoa_cookies",new HashSet<String>());
        String[] cookieArray=new String[cookiesSet.size()];
        cookieArray=cookiesSet.toArray(cookieArray);
        if(cookieArray!=null && cookieArray.length>0) {
            if (cookieManager!=null && url!=null) {
                // Each stored string is applied to url in both the platform CookieManager and the
                // SDK CookieManager, so either WebView engine can see it. A null url skips the
                // loop, but sync still runs.
                for (int i=0;i<cookiesSet.size();i++){
                    cookieManager.setCookie(url,cookieArray[i]);
                    X5CookieManager.setCookie(url,cookieArray[i]);
                }
            }
        }
        CookieSyncManager.getInstance().sync();
    }
    public boolean hasUnexpiredCookie() {
        PreferenceStore store=new PreferenceStore("verify_photoa_cookies");
        java.util.Set<String> cookiesSet=new HashSet<String>();
        cookiesSet=store.getStringSet("verify_photoa_cookies",new HashSet<String>());
        String[] cookieArray=new String[cookiesSet.size()];
        cookieArray=cookiesSet.toArray(cookieArray);
        if(cookieArray!=null && cookieArray.length>0) {
            for (int i=0;i<cookiesSet.size();i++){
            // A cookie string is inspected only if it contains "Expires=" in exactly that case;
            // the date is the text up to the next ";", so "a=1; Expires=<date>; Path=/" yields
            // "<date>".
            String[] expiresParts=cookieArray[i].split("Expires=");
            if (expiresParts.length > 1) {
                String expires=expiresParts[1].split(";")[0];
                // new Date(String) parses the text with Date.parse and throws
                // IllegalArgumentException if it cannot. The first cookie for which
                // DateCompareUtils.isBefore(now, expiry) returns true makes the method return
                // true, and false means no cookie did.
                if (DateCompareUtils.isBefore(new Date(System.currentTimeMillis()),new Date(expires)) ){
                    return true;
                }
            }
            }
        }
        return false;
    }

    public void loadUrlWithHeaders(String url, Map<String,String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadHtml(String htmlContent) {
        // Uses empty base and history URLs and loads the content as UTF-8 text/html.
        webView.loadDataWithBaseURL("",htmlContent ,"text/html" ,"utf-8","");
    }

    public interface FileChooserCallback {
        void onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Package-private and null until setFileChooserCallback is called; onShowFileChooser reads it
     * when a page opens a file input.
     */
    FileChooserCallback fileChooserCallback;

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String message, String url, JsResult result) {
                return super.onJsAlert(webView, message, url, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is optional; when none is set, only the default handling runs.
                if (progressBar != null) {
                    // Below 100, the bar is shown if it is hidden and then follows the progress.
                    // At 100 it is filled, its exit animation starts, and it is hidden in the same
                    // call.
                    if (newProgress < 100) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    } else {
                        progressBar.setProgress(100);
                        progressBar
                                .startAnimation(AnimationUtils.loadAnimation(
                                        activity, R.anim.progressbar_h5));
                        progressBar.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleCallback != null) titleCallback.onTitleReceived(title);
            }

            // Returning true tells the WebView the request is handled. fileChooserCallback then
            // owns filePathCallback and must deliver a value to it. Without one, false lets the
            // WebView end the request itself.
            @Override
            public boolean onShowFileChooser(WebView view,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onFileChooser(view, filePathCallback, fileChooserParams);
                }
                return fileChooserCallback != null;
            }
        };
    }

    private class DownloadStartListener implements DownloadListener {
        public DownloadStartListener() {
        }

        /**
         * The download is handed to whichever app handles ACTION_VIEW for url; when no app handles
         * it, nothing happens.
         */
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW",
                    uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app can view this URL
            }
        }

    }
    public int getScrollY() {
        // Uses the SDK's own getWebScrollY value rather than View.getScrollY.
        return webView.getWebScrollY();
    }

    public void scrollTo(int scrollX, int scrollY) {
        webView.scrollTo(scrollX,scrollY);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setFileChooserCallback(FileChooserCallback callback) {
        this.fileChooserCallback = callback;
    }

}
