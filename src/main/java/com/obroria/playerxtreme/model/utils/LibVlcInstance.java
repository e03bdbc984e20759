package com.obroria.playerxtreme.model.utils;

import com.obroria.playerxtreme.PlayerExtremeApp;

import org.videolan.libvlc.LibVLC;

/**
 * The one libVLC engine of the app, made on first use.
 */
public final class LibVlcInstance {
    private static LibVLC libVLC = null;

    public static synchronized LibVLC getInstance() {
        if (libVLC == null)
            libVLC = new LibVLC(PlayerExtremeApp.getAppContext());
        return libVLC;
    }
}
