/*
 * Holds a process-wide debug flag, which is false unless some code sets it.
 */
package com.lorverel.photoa.utils;

public class BuildConfigHolder {
    /** Stands for BuildConfig.DEBUG (the Maven build generates no BuildConfig). */
    public static boolean isDebug = false;
}
