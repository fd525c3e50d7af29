/*
 * Singleton accessor over one private preferences file that holds login state, the token, consent,
 * first start, the province download time and the permission flag. Every getter and setter fetches
 * the file again from MyApplication, so the instance holds no state of its own. Setters use
 * apply(), which updates memory at once and writes to disk later, so a read right after a write
 * already sees the new value.
 */
package com.lorverel.photoa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.config.Constants;

/** App-wide flags kept in the preferences file "app_settings". */
public class AppSettings {
    private static AppSettings instance;

    /**
     * Synchronized so that two threads calling first at the same time still create only one
     * instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        prefs().edit().putBoolean("login", login).apply();
    }

    /**
     * Until setToken is called, this returns Constants.TOKEN rather than null.
     */
    public String getToken() {
        return prefs().getString("token", Constants.TOKEN);
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public boolean isPrivacyAgreed() {
        return prefs().getBoolean("privacy_agreed", false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        prefs().edit().putBoolean("privacy_agreed", agreed).apply();
    }

    /**
     * Defaults to true, so a fresh install reports a first start until setFirstStart(false) is
     * stored.
     */
    public boolean isFirstStart() {
        return prefs().getBoolean("first_start", true);
    }

    public void setFirstStart(boolean firstStart) {
        prefs().edit().putBoolean("first_start", firstStart).apply();
    }

    /** Epoch ms of the last province download, "0" if never. */
    public String getProvinceUpdateTime() {
        return prefs().getString("province_update_time", "0");
    }

    public void setProvinceUpdateTime(String time) {
        prefs().edit().putString("province_update_time", time).apply();
    }

    public boolean hasRequestedPermission() {
        return prefs().getBoolean("permission_requested", false);
    }

    /**
     * This flag only ever goes one way: no method here sets it back to false.
     */
    public void markPermissionRequested() {
        prefs().edit().putBoolean("permission_requested", true).apply();
    }
}
