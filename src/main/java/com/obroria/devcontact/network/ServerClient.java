package com.obroria.devcontact.network;

import a.a.a.a.k_2;

import android.content.Context;

import com.c.a.a.a_2;
import com.c.a.a.c_2;
import com.c.a.a.m;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.CommonUtils;

/**
 * Process-wide entry point for JSON and multipart POSTs. Relative paths are joined to
 * DCServerSettings.activeBaseUrl on every call.
 */
public final class ServerClient
{
    private static ServerClient instance = null;
    private static a_2 client = null;
    
    /**
     * The shared client stays null until the first call here. The static post methods use it, so
     * callers reach them through getInstance().
     */
    public static ServerClient getInstance()
    {
        if (instance == null)
        {
            client = new a_2();
            client.a();
            instance = new ServerClient();
        }
        return instance;
    }
    
    private ServerClient()
    {
    }
    
    private static String buildUrl(String relativeUrl)
    {
        // The base URL is read on every request, so a change to activeBaseUrl applies to the next
        // call.
        return DCServerSettings.activeBaseUrl + relativeUrl;
    }
    
    public static void postJson(Context context, String relativeUrl, k_2 params, c_2 handler)
    {
        if (CommonUtils.isNetworkAvailable(context))
        {
        	client.a(context, buildUrl(relativeUrl), params, "application/json", handler);
        }
        else
        {
        	// With no network nothing is sent, and the failure callback gets null. Handlers read
        	// that null as no connectivity.
        	handler.b(null);
        }
    }
    
    public static void postMultipart(Context context, String relativeUrl, m params, c_2 handler)
    {
        if (CommonUtils.isNetworkAvailable(context))
        {
        	client.a(context, buildUrl(relativeUrl), params, handler);
        }
        else
        {
        	handler.b(null);
        }
    }
}
