/*
 * Stand-in for libVLC's Media: a media item named by a path or URI. Without the native engine it
 * learns only what its input tells: the name and whether a local file or folder exists.
 * It reports no tracks and an unknown duration (-1), since it cannot decode the file.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;

public class Media {
    public static class Meta {
        public static final int Title = 0;
        public static final int ArtworkURL = 15;
    }

    public static class Type {
        public static final int Unknown = 0;
        public static final int File = 1;
        public static final int Directory = 2;
    }

    public static class Track {
        public static class Type {
            public static final int Audio = 0;
            public static final int Video = 1;
            public static final int Text = 2;
        }

        public int type;
        public String codec;
        public int bitrate;
    }

    public static class AudioTrack extends Track {
        public int channels;
        public int rate;
    }

    public static class VideoTrack extends Track {
        public int width;
        public int height;
        public int frameRateNum;
    }

    private final Uri uri;
    private final Track[] tracks = new Track[0];
    private boolean parsed = false;

    public Media(LibVLC libVLC, String path) {
        this(libVLC, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
    }

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** The local file behind a file:// or plain-path URI, or null for any other scheme. */
    File getLocalFile() {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            return uri.getPath() == null ? null : new File(uri.getPath());
        return null;
    }

    public boolean parse() {
        parsed = true;
        return true;
    }

    public boolean isParsed() {
        return parsed;
    }

    public int getTrackCount() {
        return tracks.length;
    }

    public Track getTrack(int index) {
        return index >= 0 && index < tracks.length ? tracks[index] : null;
    }

    public long getDuration() {
        return -1;
    }

    /** File or Directory for an existing local path, Unknown otherwise. */
    public int getType() {
        File file = getLocalFile();
        if (file != null && file.isDirectory())
            return Type.Directory;
        if (file != null && file.isFile())
            return Type.File;
        return Type.Unknown;
    }

    /** The title is the last segment of the location; nothing else is known. */
    public String getMeta(int id) {
        if (id == Meta.Title)
            return uri.getLastPathSegment();
        return null;
    }

}
