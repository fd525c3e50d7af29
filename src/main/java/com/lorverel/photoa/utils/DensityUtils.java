/*
 * Converts between dp and pixels using the display density of the given context, and reports the
 * screen's pixel width and height.
 */
package com.lorverel.photoa.utils;

import android.content.Context;

public class DensityUtils
{
    private  static float density;
    /**
     * dp转px
     *
     * @param context
     * @param dpVal
     * @return
     */
    public static  int dpToPx(Context context, float dpVal)
    {
        density=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for non-negative values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpVal * density + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxVal
     * @return
     */
    public static int pxToDp(Context context, float pxVal)
    {
        density=context.getResources().getDisplayMetrics().density;
        // Uses the same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, which
        // truncates to 36 dp.
        return (int) (pxVal / density + 0.5f);
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static int dpIntToPx(Context context, int dpVal)
    {
        return (int)(getDensity(context) * dpVal + 0.5D);
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
}
