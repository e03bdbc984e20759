/*
 * Stand-in for libVLC's Media: a media item named by a path or URI. Without the native engine it
 * learns what its input tells (the name, whether a local file or folder exists) and, on parse, the
 * tracks and duration Android's MediaExtractor reads from the file; otherwise it has no tracks and
 * an unknown duration (-1). Options are kept as given.
 */
package org.videolan.libvlc;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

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
    private Track[] tracks = new Track[0];
    private long duration = -1;
    private final ArrayList<String> options = new ArrayList<>();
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
        MediaExtractor extractor = new MediaExtractor();
        try {
            File file = getLocalFile();
            extractor.setDataSource(file != null ? file.getPath() : uri.toString());
            tracks = new Track[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                Track track = mime.startsWith("audio/") ? new AudioTrack()
                        : mime.startsWith("video/") ? new VideoTrack() : new Track();
                track.type = mime.startsWith("audio/") ? Track.Type.Audio
                        : mime.startsWith("video/") ? Track.Type.Video : Track.Type.Text;
                track.codec = mime;
                track.bitrate = value(format, MediaFormat.KEY_BIT_RATE);
                if (track instanceof AudioTrack) {
                    ((AudioTrack) track).channels = value(format, MediaFormat.KEY_CHANNEL_COUNT);
                    ((AudioTrack) track).rate = value(format, MediaFormat.KEY_SAMPLE_RATE);
                } else if (track instanceof VideoTrack) {
                    ((VideoTrack) track).width = value(format, MediaFormat.KEY_WIDTH);
                    ((VideoTrack) track).height = value(format, MediaFormat.KEY_HEIGHT);
                    ((VideoTrack) track).frameRateNum = value(format, MediaFormat.KEY_FRAME_RATE);
                }
                tracks[i] = track;
                if (format.containsKey(MediaFormat.KEY_DURATION))
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION) / 1000);
            }
        } catch (IOException e) {
            tracks = new Track[0];
        } finally {
            extractor.release();
        }
        parsed = true;
        return true;
    }

    /** What the file's track format says of the key, 0 when it says nothing. */
    private static int value(MediaFormat format, String key) {
        return format.containsKey(key) ? format.getInteger(key) : 0;
    }

        public void addOption(String option) {
        options.add(option);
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

    /** In milliseconds; -1 when unknown. */
    public long getDuration() {
        return duration;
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
