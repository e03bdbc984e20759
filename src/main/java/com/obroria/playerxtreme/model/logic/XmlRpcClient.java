package com.obroria.playerxtreme.model.logic;

import android.content.Context;

import com.c.a.a.a_2;
import com.c.a.a.c_2;

import a.a.a.a.g.e;
import a.a.a.a.g.g;

import java.io.UnsupportedEncodingException;

/**
 * <code>XmlRpcClient</code> is our implementation for calling xml-rpc api's 
 */
public final class XmlRpcClient {
	private static a_2 client = new a_2();
	
	public static void post(Context context, String url, String data, c_2 responseHandler) {
		try {
			client.a(context, url, new g(data), String.valueOf(e.k), responseHandler);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 
	}
}
