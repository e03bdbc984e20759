/*
 * Stand-in for the shortened name of android-async-http's AsyncHttpResponseHandler: a(body) on a 2xx
 * answer, b(body) on any other answer or none (body null then).
 */
package com.c.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class c_2 extends AsyncHttpResponseHandler {
    public abstract void a(byte[] responseBody);

    public abstract void b(byte[] responseBody);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        b(responseBody);
    }
}
