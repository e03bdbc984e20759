/*
 * Reports whether the app holds read access to external storage, checked through the application
 * context, so callers need not pass a context.
 */
package com.obroria.playerxtreme.model.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.obroria.playerxtreme.PlayerExtremeApp;

/**
 * Runtime permission checks of the app.
 */
public final class PermissionUtils {
    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(PlayerExtremeApp.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
