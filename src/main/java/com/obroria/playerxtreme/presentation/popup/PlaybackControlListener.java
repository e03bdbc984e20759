/*
 * Callbacks for play and pause requests from the user.
 */
package com.obroria.playerxtreme.presentation.popup;

public interface PlaybackControlListener {
    void onPlay();
    void onPause();
}
