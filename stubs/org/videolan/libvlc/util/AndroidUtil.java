/*
 * Stand-in for libVLC's AndroidUtil: platform-version checks and location/URI conversion.
 */
package org.videolan.libvlc.util;

import android.net.Uri;
import android.os.Build;

import java.io.File;

public class AndroidUtil {
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMarshMallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A local path as a file:// URI. */
    public static Uri PathToUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /** A location with a scheme ("fd://3", "http://…") as it is; a bare path as a file:// URI. */
    public static Uri LocationToUri(String location) {
        Uri uri = Uri.parse(location);
        return uri.getScheme() == null ? PathToUri(location) : uri;
    }
}
