/*
 * Caches the app's version name in a static field, read from the package manager through the
 * application context. versionName stays empty until initVersionInfo runs and succeeds.
 */
package com.lorverel.photoa.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorverel.photoa.activity.MyApplication;

public class AppVersionUtils {
    public static String versionName = "";

    /** Reads the installed version name once. */
    public static void initVersionInfo() {
        PackageInfo info = getPackageInfo(getContext());
        // If the package info or its version name is missing, the previous value stays, which is
        // empty at first.
        if (info != null && info.versionName != null) {
            versionName = info.versionName;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Context getContext() {
        return MyApplication.getInstance();
    }
}
