/*
 * Sends an XML-RPC request body as text/xml through one shared AsyncHttpClient, and the result
 * comes back through the handler's callbacks.
 */
package com.obroria.playerxtreme.model.logic;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * <code>XmlRpcClient</code> is our implementation for calling xml-rpc api's 
 */
public final class XmlRpcClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	public static void post(Context context, String url, String data, AsyncHttpResponseHandler responseHandler) {
		try {
			// If the entity cannot be built, the error is only printed, so the handler is never
			// called.
			client.post(context, url, new StringEntity(data), String.valueOf(ContentType.TEXT_XML), responseHandler);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
}
