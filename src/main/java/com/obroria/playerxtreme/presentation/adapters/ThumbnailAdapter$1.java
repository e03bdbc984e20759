package com.obroria.playerxtreme.presentation.adapters;

import android.graphics.Bitmap;

final class ThumbnailAdapter$1 implements Runnable {
    final ThumbnailAdapter adapter;
    final d.a.a.a_2.b_2.a_3 callback;
    final Bitmap bitmap;

    ThumbnailAdapter$1(ThumbnailAdapter thumbnailAdapter, d.a.a.a_2.b_2.a_3 listener, Bitmap bitmap) {
        this.adapter = thumbnailAdapter;
        this.callback = listener;
        this.bitmap = bitmap;
    }

    public final void run() {
        // Runs the d.a.a.a_2 chain on the bitmap with the adapter's context, passing the stored
        // callback in.
        d.a.a.a_2.a(this.adapter.context).a().a(6).b().a(this.callback).a(this.adapter.context, this.bitmap);
    }
}
