// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure: records the configuration calls in memory
// (nothing is reported anywhere); tests read them with getRecordedCalls().
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> getRecordedCalls() {
        return calls;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        // Records only the device type; the context and push secret go unused.
        calls.add("init:" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        calls.add("setLogEnabled:" + enabled);
    }
}
