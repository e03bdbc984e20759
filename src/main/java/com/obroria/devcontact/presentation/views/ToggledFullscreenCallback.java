/*
 * Declares a single callback that reports a switch into or out of fullscreen.
 */
package com.obroria.devcontact.presentation.views;

public interface ToggledFullscreenCallback {
    void onToggledFullscreen(boolean fullscreen);
}
