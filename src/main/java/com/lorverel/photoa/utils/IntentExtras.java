/*
 * Wraps activity transition animations and the reading and writing of typed Intent extras under
 * fixed string keys. Getters accept a null Intent and return a per-key default instead. Setters
 * call putExtra directly and so need a non-null Intent. The methods use literal keys equal to the
 * private constants, so a key must be changed in both places.
 */
package com.lorverel.photoa.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorverel.photoa.R;

public class IntentExtras {
    private static final String SUB_TYPE_KEY = "fn_sub_type";
    private static final String FROM_LOGIN_KEY = "fn_from_login";
    public static final String URL_KEY = "url";
    public static final String SEARCH_TAG_KEY = "search_tag";
    private static final String NEWS_ID_KEY = "newsid";
    private static final String BLOGIN_KEY = "blogin";
    private static final String BONIGHT_KEY = "bonight";
    private static final String TITLE_KEY = "title";
    private static final String THEME_ID_KEY = "theme_id";
    private static final String DYNAMIC_ID_KEY = "dynamic_id";
    private static final String VIDEO_POSITION_KEY = "video_position";
    private static final String COMMENT_BEAN_KEY = "comment_bean";
    private static final String DYNAMIC_BEAN_KEY = "dynamic_bean";
    private static final String TO_COMMENT_POSITION_KEY = "is_tocomment_position";

    public IntentExtras() {
    }

    /**
     * Like the other apply methods, it does nothing for a null activity; overridePendingTransition
     * takes effect when called right after startActivity or finish.
     */
    public static final void applyExitTransition(Activity activity) {
        if (activity != null) {
            // 0 means no enter animation; the leaving activity slides out to the right.
            activity.overridePendingTransition(0, R.anim.base_slide_right_out);
        }

    }

    public static final void applySlideLeftInTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }

    }

    public static final void applyBaseSlideRightInTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }

    }

    public static final void applySlideRightInTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

    }

    /**
     * Uses the same animation pair as applySlideRightInTransition.
     */
    public static final void applySlideRightOutTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

    }

    public static final boolean getBonight(Intent intent) {
        // A null intent gives true, but an intent without the extra gives false.
        return intent != null ? intent.getBooleanExtra("bonight", false) : true;
    }

    public static final String getSearchTag(Intent intent) {
        // Returns "" only for a null intent; a missing extra gives null from getStringExtra, as in
        // the other string getters.
        return intent != null ? intent.getStringExtra("search_tag") : "";
    }

    public static final int getSubType(Intent intent) {
        // Zero when the intent is null or has no sub type.
        return intent != null ? intent.getIntExtra("fn_sub_type", 0) : 0;
    }

    public static final String getThemeId(Intent intent) {
        return intent != null ? intent.getStringExtra("theme_id") : "";
    }

    public static final String getTitle(Intent intent) {
        return intent != null ? intent.getStringExtra("title") : "";
    }

    public static final long getVideoPosition(Intent intent) {
        return intent != null ? intent.getLongExtra("video_position", 0L) : 0L;
    }

    public static final void setSubType(Intent intent, int subType) {
        intent.putExtra("fn_sub_type", subType);
    }

    public static final void setUrl(Intent intent, String url) {
        // A null url is skipped, so any url already in the intent stays.
        if (url != null) {
            intent.putExtra("url", url);
        }

    }

    public static final String getUrl(Intent intent) {
        return intent != null ? intent.getStringExtra("url") : "";
    }

    public static final void setSearchTag(Intent intent, String tag) {
        if (tag != null) {
            intent.putExtra("search_tag", tag);
        }

    }

    public static final String getNewsId(Intent intent) {
        // A null intent yields "1", unlike the "" default of the other string getters.
        return intent != null ? intent.getStringExtra("newsid") : "1";
    }

    public static final void setTitle(Intent intent, String title) {
        // Unlike setUrl, a null title is written through and overwrites an earlier one.
        intent.putExtra("title", title);
    }

    public static final void setDynamicId(Intent intent, String dynamic_id) {
        intent.putExtra("dynamic_id", dynamic_id);
    }

    public static final void setToCommentPosition(Intent intent, boolean isToPosition) {
        intent.putExtra("is_tocomment_position", isToPosition);
    }

    public static final void setNewsId(Intent intent, String newsid) {
        intent.putExtra("newsid", newsid);
    }

    public static final boolean isToCommentPosition(Intent intent) {
        // False for a null intent or a missing extra.
        return intent != null ? intent.getBooleanExtra("is_tocomment_position", false) : false;
    }

    public static final void setThemeId(Intent intent, String themeId) {
        intent.putExtra("theme_id", themeId);
    }

    public static final void setVideoPosition(Intent intent, long videoPosition) {
        // Stored as a long, so it must be read back with getVideoPosition, which calls
        // getLongExtra.
        intent.putExtra("video_position", videoPosition);
    }

    public static final String getDynamicId(Intent intent) {
        return intent != null ? intent.getStringExtra("dynamic_id") : "";
    }

    public static final void setBonight(Intent intent, boolean isNight) {
        intent.putExtra("bonight", isNight);
    }

    public static final void setBlogin(Intent intent, boolean isLogin) {
        intent.putExtra("blogin", isLogin);
    }

    public static final boolean getBlogin(Intent intent) {
        // Defaults to true both for a null intent and for a missing extra.
        return intent != null ? intent.getBooleanExtra("blogin", true) : true;
    }
}
