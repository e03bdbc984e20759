/*
 * Stand-in for the shortened name of android-async-http's AsyncHttpClient (com.loopj.android.http),
 * which Maven Central serves: hands each call on to it.
 */
package com.c.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import a.a.a.a.k_2;

public class a_2 extends AsyncHttpClient {
    /** Starts the client with no default headers. */
    public void a() {
        removeAllHeaders();
    }

    /** POST of an entity with the given content type. */
    public void a(Context context, String url, k_2 entity, String contentType, c_2 handler) {
        post(context, url, entity, contentType, handler);
    }

    /** Multipart POST of the parameters. */
    public void a(Context context, String url, m params, c_2 handler) {
        post(context, url, params, handler);
    }
}
