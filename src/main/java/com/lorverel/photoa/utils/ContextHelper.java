/*
 * Lazy singleton that keeps the application context taken from the first caller of getInstance.
 * Contexts passed in later calls are ignored.
 */
package com.lorverel.photoa.utils;

import android.content.Context;

/**
 * Holds the application context.
 */
public class ContextHelper {
    private static ContextHelper instance;
    private final Context context;

    private ContextHelper(Context context) {
        // Keeping the application context means no activity is held for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static ContextHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContextHelper(context);
        }
        return instance;
    }
}
