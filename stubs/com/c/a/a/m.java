/*
 * Stand-in for the shortened name of android-async-http's RequestParams: a(key, value) puts a field
 * or a file part.
 */
package com.c.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class m extends RequestParams {
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }

    public void a(String key, String value) {
        put(key, value);
    }
}
