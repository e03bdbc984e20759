/*
 * Holds the one AsyncHttpClient used for every server call and posts to addresses built from the
 * active base URL. getInstance creates the client together with the singleton and removes all
 * default headers. postJson and postMultipart are static but use that client, so getInstance must
 * run before either of them. Each post first checks connectivity; when offline it calls the
 * handler's onFailure at once with status 0 and null headers, body and error, which the
 * repositories turn into "Unable to connect to internet".
 */
package com.obroria.devcontact.network;

import cz.msebera.android.httpclient.HttpEntity;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.CommonUtils;

public final class ServerClient
{
    private static ServerClient instance = null;
    /**
     * Static so the static post methods can reach it; it stays null until getInstance runs.
     */
    private static AsyncHttpClient client = null;
    
    public static ServerClient getInstance()
    {
        if (instance == null)
        {
            client = new AsyncHttpClient();
            client.removeAllHeaders();
            instance = new ServerClient();
        }
        return instance;
    }
    
    private ServerClient()
    {
    }
    
    private static String buildUrl(String relativeUrl)
    {
        // Plain concatenation with no separator added, so the base URL or the path has to supply
        // the slash.
        return DCServerSettings.activeBaseUrl + relativeUrl;
    }
    
    public static void postJson(Context context, String relativeUrl, HttpEntity params, AsyncHttpResponseHandler handler)
    {
        if (CommonUtils.isNetworkAvailable(context))
        {
        	client.post(context, buildUrl(relativeUrl), params, "application/json", handler);
        }
        else
        {
        	// Runs synchronously on the caller's thread before postJson returns, unlike a real
        	// response, which arrives later.
        	handler.onFailure(0, null, null, null);
        }
    }
    
    public static void postMultipart(Context context, String relativeUrl, RequestParams params, AsyncHttpResponseHandler handler)
    {
        if (CommonUtils.isNetworkAvailable(context))
        {
        	client.post(context, buildUrl(relativeUrl), params, handler);
        }
        else
        {
        	handler.onFailure(0, null, null, null);
        }
    }
}
