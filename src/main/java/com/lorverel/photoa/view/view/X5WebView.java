/*
 * Gives the X5 WebView from com.tencent.smtt.sdk an app type with the code and XML inflation
 * constructors.
 */
package com.lorverel.photoa.view.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
