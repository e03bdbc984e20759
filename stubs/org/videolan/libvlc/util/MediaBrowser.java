/*
 * Stand-in for libVLC's MediaBrowser (the native engine's folder and network-share browser). It lists
 * the entries of a local directory (file:// or a plain path), one onMediaAdded call each in name order,
 * then onBrowseEnd; the calls are posted to the main thread, as the engine's are. Network shares and
 * remote folders cannot be reached without the engine, so they list nothing; a share that takes a
 * login first asks for one through Dialog's callbacks, and its browse ends once that is answered.
 */
package org.videolan.libvlc.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.Dialog;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

import java.io.File;
import java.util.Arrays;

public class MediaBrowser {
    public interface EventListener {
        void onMediaAdded(int index, Media media);

        void onMediaRemoved(int index, Media media);

        void onBrowseEnd();
    }

    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;

    public MediaBrowser(LibVLC libVLC, EventListener listener) {
        this.libVLC = libVLC;
        this.listener = listener;
    }

    public void browse(Uri uri, int flags) {
        File dir = null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            dir = new File(uri.getPath());
        final File[] entries = dir != null ? dir.listFiles() : null;
        if (entries != null)
            Arrays.sort(entries);
        else if (Dialog.login(uri, new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onBrowseEnd();
            }
        }))
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (entries != null)
                    for (int i = 0; i < entries.length && listener != null; i++)
                        listener.onMediaAdded(i, new Media(libVLC, Uri.fromFile(entries[i])));
                if (listener != null)
                    listener.onBrowseEnd();
            }
        });
    }

    public void discoverNetworkShares() {
        browse(Uri.parse("upnp://"), 0);
    }

    /** Stops the events: a listing still pending is not reported. */
    public void release() {
        listener = null;
    }
}
