package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * Album covers embedded in audio files.
 */
public final class CoverHelper {
    /**
     * The picture embedded in the local file, or null when it has none or cannot be read.
     */
    public static Bitmap getCover(Context context, MediaWrapper media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.getUri().getPath());
            byte[] picture = retriever.getEmbeddedPicture();
            retriever.release();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
