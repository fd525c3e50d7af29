/*
 * Lazy singleton that JPush callbacks feed with operation results. Every method is synchronized on
 * the instance, so results arriving on a callback thread never interleave with reads from other
 * threads. Each handler stores the raw message whatever its error code, but updates the derived
 * value only when the code is 0. A failed operation therefore leaves the last good alias, tags,
 * check state or number in place, while the last-result getters show the failure.
 */
package com.lorverel.photoa.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

/**
 * Keeps the results of JPush alias, tag, tag-check and mobile-number operations (the last message
 * of each, and what a successful one reported) and logs them. Error code 0 is success.
 */
public class JPushResultHandler {
    private static final String TAG = "JPushResultHandler";
    private static JPushResultHandler instance;

    /**
     * The raw last messages, including failed ones; each is null until the first callback of its
     * kind.
     */
    private JPushMessage lastAliasResult, lastTagResult, lastCheckTagResult, lastMobileNumberResult;
    private String alias;
    /**
     * LinkedHashSet keeps the order JPush reported. It starts empty rather than null.
     */
    private Set<String> tags = new LinkedHashSet<>();
    /**
     * Keyed by the checked tag; a tag that was never checked successfully is absent.
     */
    private final Map<String, Boolean> tagCheckStates = new HashMap<>();
    private String mobileNumber;

    public static synchronized JPushResultHandler getInstance() {
        if (instance == null) {
            instance = new JPushResultHandler();
        }
        return instance;
    }

    public synchronized void onAliasResult(Context context, JPushMessage message) {
        lastAliasResult = message;
        if (message.getErrorCode() == 0) {
            alias = message.getAlias();
        }
        log("alias", message, "alias=" + message.getAlias());
    }

    public synchronized void onTagResult(Context context, JPushMessage message) {
        lastTagResult = message;
        if (message.getErrorCode() == 0) {
            // A successful result with null tags empties the set. A new set is always built, so
            // later changes to the message's own set do not reach the stored tags.
            tags = message.getTags() == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(message.getTags());
        }
        log("tags", message, "tags=" + message.getTags());
    }

    public synchronized void onCheckTagResult(Context context, JPushMessage message) {
        lastCheckTagResult = message;
        if (message.getErrorCode() == 0) {
            // A later successful check of the same tag replaces its earlier state.
            tagCheckStates.put(message.getCheckTag(), message.getTagCheckStateResult());
        }
        log("check tag", message, message.getCheckTag() + " bound=" + message.getTagCheckStateResult());
    }

    public synchronized void onMobileNumberResult(Context context, JPushMessage message) {
        lastMobileNumberResult = message;
        if (message.getErrorCode() == 0) {
            mobileNumber = message.getMobileNumber();
        }
        log("mobile number", message, "mobileNumber=" + message.getMobileNumber());
    }

    /**
     * Success is logged at info level and failure at warn level with the error code. The sequence
     * number lets a log line be matched to the call that started the operation.
     */
    private void log(String operation, JPushMessage message, String detail) {
        if (message.getErrorCode() == 0) {
            Log.i(TAG, operation + " ok, sequence=" + message.getSequence() + ", " + detail);
        } else {
            Log.w(TAG, operation + " failed, errorCode=" + message.getErrorCode() + ", sequence=" + message.getSequence() + ", " + detail);
        }
    }

    /** The alias of the last successful alias operation. */
    public synchronized String getAlias() {
        return alias;
    }

    /** The tags of the last successful tag operation. */
    public synchronized Set<String> getTags() {
        // Returns the stored set itself, so changes a caller makes are seen by later calls until
        // the next successful tag result replaces it.
        return tags;
    }

    /** Whether a successful check reported the tag bound; null when it was never checked. */
    public synchronized Boolean getTagCheckState(String tag) {
        return tagCheckStates.get(tag);
    }

    public synchronized String getMobileNumber() {
        return mobileNumber;
    }

    public synchronized JPushMessage getLastAliasResult() {
        return lastAliasResult;
    }

    public synchronized JPushMessage getLastTagResult() {
        return lastTagResult;
    }

    public synchronized JPushMessage getLastCheckTagResult() {
        return lastCheckTagResult;
    }

    public synchronized JPushMessage getLastMobileNumberResult() {
        return lastMobileNumberResult;
    }
}
