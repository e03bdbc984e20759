/*
 * Callback telling the listener that an update has happened.
 */
package com.obroria.playerxtreme.presentation.popup;

public interface UpdateListener {
    void onUpdate();
}
