package com.obroria.playerxtreme.presentation.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

final class BlurredThumbnailAdapter$ThumbnailViewHolder$5 implements d.a.a.a_2.b_2.a_3 {
    final BitmapDrawable original;
    final BlurredThumbnailAdapter.ThumbnailViewHolder holder;

    BlurredThumbnailAdapter$ThumbnailViewHolder$5(BlurredThumbnailAdapter.ThumbnailViewHolder thumbnailViewHolder, BitmapDrawable drawable) {
        this.holder = thumbnailViewHolder;
        this.original = drawable;
    }

    public final void a(BitmapDrawable blurDrawable) {
        // Layer order matters: the original sits first, so reversing the transition returns to it.
        // The forward cross-fade lasts 200 ms.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.original, blurDrawable});
        this.holder.thumbnailView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(200);
    }
}
