package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.obroria.playerxtreme.PlayerExtremeApp;

/**
 * Facts about the device the player adapts to: Wi-Fi state and the system bars.
 */
public final class AppSettings {
    private static WifiManager getWifiManager() {
        return (WifiManager) PlayerExtremeApp.getAppContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * The SSID of the connected network, in quotes as the platform gives it.
     */
    public static String getWifiName() {
        return String.valueOf(getWifiManager().getConnectionInfo().getSSID());
    }

    /**
     * Tablets before Jelly Bean show one combined bar for status and navigation.
     */
    public static boolean hasCombinedBar() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                && DisplayUtils.isTablet(PlayerExtremeApp.getAppContext());
    }

    /**
     * Without a menu key and a back key the device draws a navigation bar on screen.
     */
    public static boolean hasNavigationBar() {
        return !ViewConfiguration.get(PlayerExtremeApp.getAppContext()).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
