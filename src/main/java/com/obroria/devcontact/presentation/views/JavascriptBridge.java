package com.obroria.devcontact.presentation.views;

/**
 * Object exposed to the page's JavaScript by {@link DCWebView}.
 */
public final class JavascriptBridge {
    
    /**
     * The view that created this bridge; DCWebView makes one per instance.
     */
    final DCWebView webView;
    
    public JavascriptBridge(DCWebView webView) {
        this.webView = webView;
    }
    
}
