package com.kt.otv.utilities;

import android.content.Context;

import com.kt.otv.R;

/**
 * Small helpers shared by the app's screens.
 */
public class Util {

    /**
     * True on a tablet: R.bool.isTablet is true from sw600dp up.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * The display width in pixels.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNullorEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
