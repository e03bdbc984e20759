package com.obroria.playerxtreme.model.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Platform checks.
 */
public final class SystemUtils {
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Closes the activity when the media engine cannot be loaded on this device.
     */
    public static void checkLibs(Activity activity) {
        try {
            LibVlcInstance.getInstance();
        } catch (LinkageError e) {
            activity.finish();
        }
    }
}
