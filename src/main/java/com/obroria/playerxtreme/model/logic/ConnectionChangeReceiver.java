package com.obroria.playerxtreme.model.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroria.playerxtreme.presentation.popup.RefreshListener;

/**
 * Told of connectivity and Wi-Fi changes (registered in the manifest); the network list that set
 * itself as the listener reloads.
 */
public final class ConnectionChangeReceiver extends BroadcastReceiver {
    public static RefreshListener refreshListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (refreshListener != null)
            refreshListener.onReload();
    }
}
