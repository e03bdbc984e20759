package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.obroria.playerxtreme.model.bo.MediaFile;

/**
 * Video thumbnails, taken by the platform from a frame of a local file.
 */
public final class MediaThumbnailer {
    /**
     * Null when no frame can be read, e.g. for network media.
     */
    public static Bitmap createThumbnail(MediaFile mediaFile) {
        return ThumbnailUtils.createVideoThumbnail(mediaFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static void loadFrame(Context context, MediaFile mediaFile) {
        mediaFile.setThumbnail(createThumbnail(mediaFile));
    }
}
