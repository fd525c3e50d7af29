/*
 * Strict ordering test between two dates: equal dates give false.
 */
package com.lorverel.photoa.utils;

import java.util.Date;

public class DateCompareUtils {
    public static boolean isBefore(Date a, Date b) {
        return a.before(b);
    }
}
