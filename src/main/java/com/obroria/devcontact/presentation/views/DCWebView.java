/*
 * A WebView subclass that registers a JavaScript bridge object under the name
 * "_VideoEnabledWebView" before any page or data is loaded. Each of the four load overrides calls
 * ensureJavascriptInterface before delegating to WebView. Setting a chrome client also turns
 * JavaScript on, and the client is stored when it is a FullscreenChromeClient.
 */
package com.obroria.devcontact.presentation.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public class DCWebView extends WebView {
    
    /**
     * Guards addJavascriptInterface so it runs at most once per view, however many load calls
     * follow.
     */
    private boolean interfaceAdded = false;
    
    public DCWebView(Context context) {
        super(context);
    }
    
    public DCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private FullscreenChromeClient chromeClient;
    
    /**
     * Registers the JavaScript bridge once, before the first page is loaded.
     */
    private void ensureJavascriptInterface() {
        if (!interfaceAdded) {
            // The bridge holds a reference back to this view.
            addJavascriptInterface(new JavascriptBridge(this), "_VideoEnabledWebView");
            interfaceAdded = true;
        }
    }
    
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        ensureJavascriptInterface();
        super.loadData(data, mimeType, encoding);
    }
    
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        ensureJavascriptInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
    
    @Override
    public void loadUrl(String url) {
        ensureJavascriptInterface();
        super.loadUrl(url);
    }
    
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        ensureJavascriptInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript is switched on only here in this class, as a side effect of setting any
        // chrome client.
        getSettings().setJavaScriptEnabled(true);
        
        // Other client types are still passed to super but not stored, so chromeClient keeps
        // whatever FullscreenChromeClient was set before.
        if (client instanceof FullscreenChromeClient) {
            this.chromeClient = (FullscreenChromeClient) client;
        }
        
        super.setWebChromeClient(client);
    }
}
