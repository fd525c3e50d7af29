/*
 * Lazy singleton over a private preferences file that holds the user's id, nickname and avatar.
 * Each call fetches the file again, and writes use apply, so memory updates at once and the disk
 * later.
 */
package com.lorverel.photoa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorverel.photoa.activity.MyApplication;

/** The logged-in user, kept in the preferences file "user_info". */
public class UserManager {
    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** 0 when logged out. */
    public int getUserId() {
        return prefs().getInt("user_id", 0);
    }

    public String getNickname() {
        // When no user is stored this returns an empty string, not null, and getAvatar does the
        // same.
        return prefs().getString("nickname", "");
    }

    public String getAvatar() {
        return prefs().getString("avatar", "");
    }

    /**
     * One editor writes all three fields together, so this method never leaves them half updated.
     */
    public void setUser(int userId, String nickname, String avatar) {
        prefs().edit().putInt("user_id", userId).putString("nickname", nickname)
                .putString("avatar", avatar).apply();
    }

    /**
     * Clears every key in the file, after which getUserId returns 0.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
