/*
 * Copies three entries of a string map into read-only properties; there are no setters, so the
 * constructor is the only place they are filled.
 */
package com.lorverel.photoa.bean.pay;

import java.util.Map;

// Wraps the map returned by Alipay's PayTask.payV2 ("9000" in resultStatus = paid).
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // A key missing from the map also yields null here, because Map.get returns null for it.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
