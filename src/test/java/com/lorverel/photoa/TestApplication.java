/*
 * Calls SoLoader.setInTestMode before MyApplication's own onCreate, so the application can start
 * on a host that has no native library folders.
 */
package com.lorverel.photoa;

import com.facebook.soloader.SoLoader;
import com.lorverel.photoa.activity.MyApplication;

/** Robolectric's application: the host has no native library folders for SoLoader. */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
