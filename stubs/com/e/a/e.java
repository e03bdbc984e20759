/* Adapter for Picasso 2.5.2's Callback (com.squareup.picasso.Callback) under its shortened name:
 * a() = onSuccess, b() = onError; t.Request hands Picasso's calls on to it. */
package com.e.a;

public interface e {
    void a();

    void b();
}
