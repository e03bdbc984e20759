package com.obroria.playerxtreme.model.utils;

import android.net.Uri;

import com.obroria.playerxtreme.PlayerExtremeApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Turns media paths into the URIs libVLC takes and back, and writes downloaded files.
 */
public final class MediaWrapperFactory {
    private static final MediaWrapperFactory instance = new MediaWrapperFactory();

    public static MediaWrapperFactory getInstance() {
        return instance;
    }

    /**
     * A location with a scheme ("smb://…") as it is, a local path as a file:// URI.
     */
    public static Uri getUri(String path) {
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * The local path of a file:// location; any other location as it is.
     */
    public static String locationToPath(String location) {
        Uri uri = Uri.parse(location);
        return "file".equals(uri.getScheme()) ? uri.getPath() : location;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Writes the bytes as the file name in the app's "Subtitles" folder, unpacking them first when
     * compression is ".gz". Returns the file's path, or "" when it cannot be written.
     */
    public final String saveToFile(String name, byte[] bytes, String compression) {
        File file = new File(PlayerExtremeApp.getAppContext().getExternalFilesDir("Subtitles"), name);
        try {
            InputStream in = new ByteArrayInputStream(bytes);
            if (".gz".equals(compression))
                in = new GZIPInputStream(in);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getPath();
    }
}
