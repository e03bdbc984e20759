/*
 * Stand-in for libVLC's MediaPlayer (the native playback engine): nothing is decoded or rendered. It
 * keeps what a player reports: the media, whether it plays, the position (which runs with the clock
 * while playing, at the rate set, up to the media's length when that is known), the chosen audio
 * and subtitle tracks, delays, rate and aspect ratio. The tracks are those the Media learned of the
 * file, followed by the subtitle files added; each list starts with "Disable" (-1) as libVLC's does.
 */
package org.videolan.libvlc;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;

public class MediaPlayer {
    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private Media media = null;
    private boolean playing = false;
    private long time = 0;
    private long startedAt = 0;
    private float rate = 1;
    private int audioTrack = -1;
    private int spuTrack = -1;
    private long spuDelay = 0;
    private long audioDelay = 0;
    private String aspectRatio = null;
    private final ArrayList<String> subtitleFiles = new ArrayList<>();

    public MediaPlayer(LibVLC libVLC) {
    }

    /** A new media starts stopped at 0 with its first audio track and no subtitle. */
    public void setMedia(Media media) {
        this.media = media;
        playing = false;
        time = 0;
        subtitleFiles.clear();
        TrackDescription[] audio = getAudioTracks();
        audioTrack = audio != null ? audio[1].id : -1;
        spuTrack = -1;
    }

    public void play() {
        if (media != null && !playing) {
            startedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        time = getTime();
        playing = false;
    }

    public void stop() {
        pause();
        time = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        long current = playing ? time + (long) ((SystemClock.uptimeMillis() - startedAt) * rate) : time;
        return getLength() >= 0 ? Math.min(current, getLength()) : current;
    }

    public void setTime(long time) {
        this.time = time;
        startedAt = SystemClock.uptimeMillis();
    }

    public long getLength() {
        return media != null ? media.getDuration() : -1;
    }

    public void setRate(float rate) {
        setTime(getTime());
        this.rate = rate;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public TrackDescription[] getAudioTracks() {
        return getTracks(Media.Track.Type.Audio);
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setAudioTrack(int id) {
        if (!hasTrack(getAudioTracks(), id))
            return false;
        audioTrack = id;
        return true;
    }

    public TrackDescription[] getSpuTracks() {
        return getTracks(Media.Track.Type.Text);
    }

    public boolean setSpuTrack(int id) {
        if (!hasTrack(getSpuTracks(), id))
            return false;
        spuTrack = id;
        return true;
    }

    /** Delays are in microseconds. */
    public boolean setSpuDelay(long delay) {
        spuDelay = delay;
        return true;
    }

    public boolean setAudioDelay(long delay) {
        audioDelay = delay;
        return true;
    }

    /** Adds a subtitle file as the last subtitle track and selects it. */
    public boolean setSubtitleFile(String path) {
        if (media == null || !new File(path).isFile())
            return false;
        subtitleFiles.add(path);
        TrackDescription[] spu = getSpuTracks();
        spuTrack = spu[spu.length - 1].id;
        return true;
    }

    /** The media's tracks of the type as "Track n" (id = index in the media), then added files. */
    private TrackDescription[] getTracks(int type) {
        ArrayList<TrackDescription> tracks = new ArrayList<>();
        int count = media != null ? media.getTrackCount() : 0;
        for (int i = 0; i < count; i++)
            if (media.getTrack(i).type == type)
                tracks.add(new TrackDescription(i, "Track " + (tracks.size() + 1)));
        if (type == Media.Track.Type.Text)
            for (int i = 0; i < subtitleFiles.size(); i++)
                tracks.add(new TrackDescription(count + i, "Track " + (tracks.size() + 1) + " - "
                        + new File(subtitleFiles.get(i)).getName()));
        if (tracks.isEmpty())
            return null;
        tracks.add(0, new TrackDescription(-1, "Disable"));
        return tracks.toArray(new TrackDescription[0]);
    }

    private static boolean hasTrack(TrackDescription[] tracks, int id) {
        if (tracks != null)
            for (TrackDescription track : tracks)
                if (track.id == id)
                    return true;
        return false;
    }
}
