/*
 * Reports device and app facts: the navigation and status bar heights from system dimension
 * resources, the package version code, a channel string from manifest meta-data, and the screen
 * size in pixels. The instance methods read a static application context that each construction
 * replaces, so getInstance or the constructor must run before getVersionCode or getChannel.
 * initScreenMetrics measures the screen once from an Activity and caches it as a "width*height"
 * string in a PreferenceStore, and getScreenSize reads it back.
 */
package com.lorverel.photoa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppEnvironment {
    private static Context appContext;
    private static AppEnvironment instance;

    public AppEnvironment(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return that instance and
     * ignore their context argument.
     */
    public static AppEnvironment getInstance(Context context) {
        if(instance == null){
            instance = new AppEnvironment(context);
        }
        return instance;
    }
    /*
   * 获取底部虚拟按键的高度
   */
    public static int getNavigationBarHeight(Context context) {
        // If the platform has no "navigation_bar_height" dimen, getIdentifier returns 0,
        // getDimensionPixelSize throws, and the catch leaves the result at 0.
        int result = 0;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(
                    "navigation_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    public  String getVersionCode() {
        String verCodeString = "";
        try {
            if (String.valueOf(appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionCode)!=null){
                verCodeString = String.valueOf(appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionCode);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCodeString;
    }

    public String getChannel() {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed so that appInfo.metaData is filled in from the manifest's
            // meta-data entries.
            appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return appInfo.metaData.getString("UMENG_CHANNEL");
    }
    public void initScreenMetrics(Activity activity) {
        cacheScreenMetrics(activity);
    }
    public String getScreenSize() {
        // Returns "" until cacheScreenMetrics has stored a value.
        PreferenceStore store = new PreferenceStore("com.verifyphotoa.display");
        String screenSize = store.getString("com.verifyphotoa.display", "");
        return screenSize;
    }

    //获取手机状态栏高度：
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // dimen class; any failure is caught and 0 is returned.
            Class dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
            height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return height;
    }

    public void cacheScreenMetrics(Activity activity)
    {
        PreferenceStore store = new PreferenceStore("com.verifyphotoa.display");
        String screenSize = store.getString("com.verifyphotoa.display", "");
        // Measures only when nothing is cached, so the first stored size is kept even if the
        // display changes later, for example on rotation. A 1080 by 2160 display is stored as
        // "1080*2160", width first.
        if (screenSize.equals(""))
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            store.putString("com.verifyphotoa.display",displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        }
    }


}
