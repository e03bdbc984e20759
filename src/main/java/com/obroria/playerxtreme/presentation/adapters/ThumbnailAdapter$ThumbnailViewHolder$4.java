package com.obroria.playerxtreme.presentation.adapters;

import android.animation.ObjectAnimator;
import android.graphics.drawable.TransitionDrawable;

final class ThumbnailAdapter$ThumbnailViewHolder$4 implements Runnable {
    final ThumbnailAdapter.ThumbnailViewHolder holder;

    ThumbnailAdapter$ThumbnailViewHolder$4(ThumbnailAdapter.ThumbnailViewHolder thumbnailViewHolder) {
        this.holder = thumbnailViewHolder;
    }

    public final void run() {
        // Acts only while the thumbnail shows a TransitionDrawable. It reverses it over 300 ms
        // while the overlay's alpha goes from 1 to 0 in the same time.
        if ((this.holder.thumbnailView.getDrawable() instanceof TransitionDrawable)) {
            ((TransitionDrawable) this.holder.thumbnailView.getDrawable()).reverseTransition(300);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.holder.overlay, "alpha", new float[]{1.0F, 0.0F});
            fadeOut.setDuration(300L);
            fadeOut.start();
        }
    }
}
