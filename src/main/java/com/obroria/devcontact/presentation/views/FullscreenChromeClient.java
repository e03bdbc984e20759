/*
 * Forwards a WebView's fullscreen changes to one settable callback: onShowCustomView reports true
 * and onHideCustomView reports false.
 */
package com.obroria.devcontact.presentation.views;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Tells its callback when a page's video enters or leaves fullscreen.
 */
public class FullscreenChromeClient extends WebChromeClient {
    /**
     * Null until set; both overrides check it, so events before setToggledFullscreenCallback are
     * dropped.
     */
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * Replaces any earlier callback, and passing null stops the reports.
     */
    public void setToggledFullscreenCallback(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.onToggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.onToggledFullscreen(false);
        }
    }
}
