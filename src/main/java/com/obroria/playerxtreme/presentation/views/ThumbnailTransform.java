/*
 * A Picasso transformation that rounds the corners of a thumbnail. Following Picasso's rule for a
 * transformation that returns a new bitmap, it recycles the source.
 */
package com.obroria.playerxtreme.presentation.views;

import android.graphics.Bitmap;

import com.obroria.playerxtreme.model.logic.AppUtils;
import com.squareup.picasso.Transformation;

/**
 * Gives a network artwork thumbnail rounded corners through AppUtils.roundBitmapCorners.
 */
public final class ThumbnailTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = AppUtils.roundBitmapCorners(source);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this key to tell the transformed images apart in its cache.
        return "thumbnail";
    }
}
