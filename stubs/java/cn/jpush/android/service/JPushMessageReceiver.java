// Stand-in for JPush's cn.jpush.android.service.JPushMessageReceiver: onReceive builds a JPushMessage
// from the broadcast's extras and passes it to the callback named by the extra "operation"
// ("alias", "tags", "check_tag" or "mobile_number"). Other extras: "alias", "tags" (String array),
// "check_tag", "tag_check_state" (boolean), "mobile_number", "error_code", "sequence" (ints).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushMessage;

/**
 * JPush's receiver also has callbacks for messages, notifications, registration and connection,
 * which this stub lacks; here only these four operation results are delivered.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_OPERATION = "operation";

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (operation == null) return;
        JPushMessage message = new JPushMessage();
        message.setAlias(intent.getStringExtra("alias"));
        String[] tags = intent.getStringArrayExtra("tags");
        if (tags != null) message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
        message.setCheckTag(intent.getStringExtra("check_tag"));
        message.setTagCheckStateResult(intent.getBooleanExtra("tag_check_state", false));
        message.setMobileNumber(intent.getStringExtra("mobile_number"));
        message.setErrorCode(intent.getIntExtra("error_code", 0));
        message.setSequence(intent.getIntExtra("sequence", 0));
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, message);
                break;
            case "tags":
                onTagOperatorResult(context, message);
                break;
            case "check_tag":
                onCheckTagOperatorResult(context, message);
                break;
            case "mobile_number":
                onMobileNumberOperatorResult(context, message);
                break;
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
