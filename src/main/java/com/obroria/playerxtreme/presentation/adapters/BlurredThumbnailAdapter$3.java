package com.obroria.playerxtreme.presentation.adapters;

import android.graphics.Bitmap;

final class BlurredThumbnailAdapter$3 implements Runnable {
    final BlurredThumbnailAdapter adapter;
    final d.a.a.a_2.b_2.a_3 callback;
    final Bitmap bitmap;

    BlurredThumbnailAdapter$3(BlurredThumbnailAdapter blurredThumbnailAdapter, d.a.a.a_2.b_2.a_3 listener, Bitmap bitmap) {
        this.adapter = blurredThumbnailAdapter;
        this.callback = listener;
        this.bitmap = bitmap;
    }

    public final void run() {
        // Runs the d.a.a.a_2 chain on the bitmap using the adapter's context and hands the stored
        // callback in.
        d.a.a.a_2.a(this.adapter.context).a().a(6).b().a(this.callback).a(this.adapter.context, this.bitmap);
    }
}
