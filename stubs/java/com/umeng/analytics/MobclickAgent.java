// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: records page, session and event
// calls in memory (nothing is reported anywhere); tests read them with getRecordedCalls().
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** The recorded calls, oldest first, as "method:argument" (e.g. "onEvent:zm_photo"). */
    public static List<String> getRecordedCalls() {
        // This is the live list and nothing in this class clears it, so earlier calls stay in it;
        // iterate it while holding its lock, as with any Collections.synchronizedList.
        return calls;
    }

    public static void onPageStart(String page) {
        calls.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        calls.add("onPageEnd:" + page);
    }

    public static void onResume(Context context) {
        calls.add("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        calls.add("onPause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        calls.add("onEvent:" + eventId);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        calls.add("setScenarioType:" + type.name());
    }
}
