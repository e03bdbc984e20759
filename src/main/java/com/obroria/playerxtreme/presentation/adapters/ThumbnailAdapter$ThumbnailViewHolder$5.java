package com.obroria.playerxtreme.presentation.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

final class ThumbnailAdapter$ThumbnailViewHolder$5 implements d.a.a.a_2.b_2.a_3 {
    final BitmapDrawable original;
    final ThumbnailAdapter.ThumbnailViewHolder holder;

    ThumbnailAdapter$ThumbnailViewHolder$5(ThumbnailAdapter.ThumbnailViewHolder holder, BitmapDrawable drawable) {
        this.holder = holder;
        this.original = drawable;
    }

    public final void a(BitmapDrawable blurDrawable) {
        // The original drawable is layer 0, so a later reverseTransition returns to it. Forward
        // cross-fade takes 200 ms.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.original, blurDrawable});
        this.holder.thumbnailView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(200);
    }
}
