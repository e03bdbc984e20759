/*
 * Stand-in for libVLC's LibVLC (the native media engine, which cannot load on the JVM): the engine
 * handle that Media and MediaBrowser are built on.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }
}
