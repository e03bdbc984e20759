package com.obroria.playerxtreme.model.logic;

import com.obroria.playerxtreme.model.bo.MediaFile;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Reads the size of network media served over HTTP (http, https), asking each server once per
 * location.
 */
public final class NetworkMediaLoader {
    private static HashMap<String, Long> sizes = null;

    public static void init() {
        if (sizes == null)
            sizes = new HashMap<>();
    }

    /**
     * Sets the file size (in MB) from the server's Content-Length; other schemes and servers that
     * give no length leave it unchanged.
     */
    public static void load(MediaFile mediaFile) throws IOException {
        String path = mediaFile.getPath();
        if (!path.startsWith("http"))
            return;
        Long size = sizes.get(path);
        if (size == null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setRequestMethod("HEAD");
            try {
                size = connection.getContentLengthLong();
            } finally {
                connection.disconnect();
            }
            sizes.put(path, size);
        }
        if (size > 0)
            mediaFile.setFileSize(AppUtils.roundTo(size / 1048576.0f, 1));
    }
}
