package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * What the ThumbnailAdapter$ pieces reach: the context that the blur runs with, and a
 * holder whose thumbnail cross-fades to its blurred copy under an overlay.
 */
final class ThumbnailAdapter {
    Context context;

    static final class ThumbnailViewHolder {
        ImageView thumbnailView;
        View overlay;
    }
}
