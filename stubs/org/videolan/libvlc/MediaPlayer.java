/*
 * Stand-in for libVLC's MediaPlayer (the native playback engine): nothing is decoded or rendered, so
 * the position stays at 0, the length unknown (-1) and no audio track is selected (-1).
 */
package org.videolan.libvlc;

public class MediaPlayer {
    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public void play() {
    }

    public long getTime() {
        return 0;
    }

    public long getLength() {
        return -1;
    }

    public int getAudioTrack() {
        return -1;
    }
}
