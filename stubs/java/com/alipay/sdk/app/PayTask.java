// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask: no payment can be made here, so payV2
// answers "unpaid" (resultStatus 6001, user cancelled). Only a test's own call to
// answerNextPayForTest may give the next payV2 another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call (one only) answers resultStatus/result instead of "6001". */
    public static synchronized void answerNextPayForTest(String resultStatus, String result) {
        nextAnswer = new HashMap<>();
        nextAnswer.put("resultStatus", resultStatus);
        nextAnswer.put("memo", "");
        nextAnswer.put("result", result);
    }

    /**
     * Answers at once and ignores both arguments, while Alipay's payV2 runs the payment flow and
     * blocks its thread until the payer finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (nextAnswer != null) {
                Map<String, String> answer = nextAnswer;
                nextAnswer = null;
                return answer;
            }
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("memo", "用户取消");
        answer.put("result", "");
        return answer;
    }
}
