/*
 * Collects subtitle paths for a media file into one static list. It first adds siblings whose name
 * before the last dot matches the media's, ignoring case, and whose extension is a subtitle
 * extension. It then adds the path stored for that media by saveSubtitlePath, if that file still
 * exists. The list outlives each call, so initialize must run before a new search or earlier
 * results stay in it.
 */
package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.videolan.libvlc.util.Extensions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subtitle files of a media file: those beside it with its name and a subtitle extension, and the
 * one the user loaded for it in the player (kept in the "SubtitlePaths" preferences).
 */
public final class SubtitleFileFinder {
    private static final SubtitleFileFinder instance = new SubtitleFileFinder();
    /**
     * Shared by every call and returned as is; the contains checks keep each path in it at most
     * once.
     */
    private static final ArrayList<String> found = new ArrayList<>();

    public static SubtitleFileFinder getInstance() {
        return instance;
    }

    /**
     * Forgets the files of the previous search.
     */
    public static void initialize() {
        found.clear();
    }

    public static List<String> findSubtitleFiles(Context context, String mediaPath) {
        File media = new File(mediaPath);
        String name = media.getName();
        int dot = name.lastIndexOf('.');
        // Case-insensitive base name: "Movie.MKV" gives "movie", and a sibling "movie.en.srt" has
        // the base "movie.en", so it is not matched.
        String baseName = (dot == -1 ? name : name.substring(0, dot)).toLowerCase(Locale.ENGLISH);
        // A path with no parent, or a folder that cannot be listed, gives null and skips the scan.
        File[] siblings = media.getParentFile() == null ? null : media.getParentFile().listFiles();
        if (siblings != null) {
            for (File file : siblings) {
                String fileName = file.getName().toLowerCase(Locale.ENGLISH);
                int extension = fileName.lastIndexOf('.');
                // The extension is compared with its leading dot, for example ".srt".
                if (extension != -1 && fileName.substring(0, extension).equals(baseName)
                        && Extensions.SUBTITLES.contains(fileName.substring(extension))
                        && !found.contains(file.getPath()))
                    found.add(file.getPath());
            }
        }
        // The stored path is looked up by the exact mediaPath string, so the same file written
        // another way finds nothing.
        String saved = getPreferences(context).getString(mediaPath, null);
        if (saved != null && new File(saved).exists() && !found.contains(saved))
            found.add(saved);
        return found;
    }

    public static void saveSubtitlePath(Context context, String mediaPath, String subtitlePath) {
        getPreferences(context).edit().putString(mediaPath, subtitlePath).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SubtitlePaths", Context.MODE_PRIVATE);
    }
}
