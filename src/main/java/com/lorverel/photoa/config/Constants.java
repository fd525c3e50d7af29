/*
 * Holds app-wide constants, the last chosen size as mutable statics, and the WebView user agent
 * suffix.
 */
package com.lorverel.photoa.config;

import com.lorverel.photoa.utils.AppVersionUtils;

public class Constants {
    /** Token of a logged-out user, restored on logout. */
    public static final String TOKEN = "guest";

    /** The size last chosen in SearchActivity. */
    public static int Select_Size_width;
    /**
     * Being plain statics that are never saved, these fields return to 0 and null whenever the
     * process restarts.
     */
    public static int Select_Size_height;
    public static String Select_Size_Name;

    /** Appended to the WebView user agent. */
    public static String getH5Header2String() {
        return "verifyphotoa_android/" + AppVersionUtils.versionName;
    }
}
