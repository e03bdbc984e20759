/*
 * Two comparators: tracks by title ignoring case, and tracks by the holding folder's name with the
 * title as tie-break.
 */
package com.obroria.playerxtreme.model.utils;

import org.videolan.medialibrary.media.MediaWrapper;

import java.util.Comparator;

/**
 * Orders of audio tracks: by album (the folder holding the track), and within it by title.
 */
public final class MediaComparators {
    public static final Comparator<MediaWrapper> trackComparator = new Comparator<MediaWrapper>() {
        @Override
        public int compare(MediaWrapper a, MediaWrapper b) {
            // String.valueOf turns a null title into the text null, which then sorts as that word.
            return String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
        }
    };

    public static final Comparator<MediaWrapper> albumComparator = new Comparator<MediaWrapper>() {
        @Override
        public int compare(MediaWrapper a, MediaWrapper b) {
            // getAlbumTitle ignores its context, so null is passed; a track with no parent folder
            // gets "" and sorts first.
            int album = ExternalPlayerLauncher.getAlbumTitle(null, a)
                    .compareToIgnoreCase(ExternalPlayerLauncher.getAlbumTitle(null, b));
            return album != 0 ? album : trackComparator.compare(a, b);
        }
    };
}
