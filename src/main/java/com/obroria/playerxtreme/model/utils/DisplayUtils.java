package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts for sizing the grids.
 */
public final class DisplayUtils {
    /**
     * A tablet is a screen at least 600dp wide in its narrower direction.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The given percentage of the screen width, in pixels.
     */
    public static float percentOfScreenWidth(Context context, float percent) {
        return getScreenWidth(context) * percent / 100f;
    }
}
