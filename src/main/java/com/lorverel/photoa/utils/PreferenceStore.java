/*
 * Instance wrapper over one named SharedPreferences file, with typed getters and setters. Every
 * read falls back to the caller's default when the key is missing. The put and save methods return
 * commit's boolean, so callers can tell whether the disk write succeeded. putStringSet also
 * discards that result.
 */
package com.lorverel.photoa.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Wraps one preferences file, taking its context from AppVersionUtils.getContext(). Writes use
 * commit(), which blocks the calling thread until the write finishes on disk.
 */
public class PreferenceStore {
    /**
     * Public field set from the application context, so keeping a store alive holds no activity.
     */
    public Context context;
    SharedPreferences preferences;

    public PreferenceStore(String fileName) {
        this.context = AppVersionUtils.getContext();
        // The file is opened once per instance. Stores built with the same name share one
        // underlying preferences object, so a write through one is seen by the others.
        this.preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type makes the typed getters throw
     * ClassCastException.
     */
    public String getString(String keyId, String defaultValue) {
        return this.preferences.getString(keyId, defaultValue);
    }

    /**
     * putString and saveString do the same write.
     */
    public boolean putString(String keyId, String value) {
        return this.preferences.edit().putString(keyId, value).commit();
    }

    public boolean saveString(String keyId, String value){
        return this.preferences.edit().putString(keyId, value).commit();
    }

    public boolean getBoolean(String keyId, boolean defaultValue) {
        return this.preferences.getBoolean(keyId, defaultValue);
    }

    public boolean putBoolean(String keyId, boolean value) {
        return this.preferences.edit().putBoolean(keyId, value).commit();
    }

    public int getInt(String keyId, int defaultValue) {
        return this.preferences.getInt(keyId, defaultValue);
    }

    public boolean putInt(String keyId, int value) {
        return this.preferences.edit().putInt(keyId, value).commit();
    }

    /**
     * The commit result is discarded here and in clear.
     */
    public void remove(String keyId) {
        this.preferences.edit().remove(keyId).commit();
    }

    /**
     * The annotation only tells lint that this method relies on an API 11 call; it changes nothing
     * at run time.
     */
    @TargetApi(11)
    public void putStringSet(String keyId, Set<String> values) {
        // The stored set, and any set read back with getStringSet, must not be modified
        // afterwards.
        this.preferences.edit().putStringSet(keyId, values).commit();
    }

    /**
     * Removes every key in this file, not only the keys written through this instance.
     */
    public void clear() {
        this.preferences.edit().clear().commit();
    }

    public Map<String, ?> getAll() {
        return this.preferences.getAll();
    }

    /**
     * Returns defaultValues when the key is absent.
     */
    @TargetApi(11)
    public Set<String> getStringSet(String keyId, Set<String> defaultValues) {
        return this.preferences.getStringSet(keyId, defaultValues);
    }
}
