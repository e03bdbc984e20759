/*
 * Callback asking the listener to reload its shown content.
 */
package com.obroria.playerxtreme.presentation.popup;

public interface RefreshListener {
    void onReload();
}
