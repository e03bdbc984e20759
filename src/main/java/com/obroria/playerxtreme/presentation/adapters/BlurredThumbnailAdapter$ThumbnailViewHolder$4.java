package com.obroria.playerxtreme.presentation.adapters;

import android.animation.ObjectAnimator;
import android.graphics.drawable.TransitionDrawable;

final class BlurredThumbnailAdapter$ThumbnailViewHolder$4 implements Runnable {
    final BlurredThumbnailAdapter.ThumbnailViewHolder holder;

    BlurredThumbnailAdapter$ThumbnailViewHolder$4(BlurredThumbnailAdapter.ThumbnailViewHolder thumbnailViewHolder) {
        this.holder = thumbnailViewHolder;
    }

    public final void run() {
        // Does nothing unless the thumbnail currently holds a TransitionDrawable. Otherwise it
        // reverses over 300 ms while the overlay fades from alpha 1 to 0.
        if ((this.holder.thumbnailView.getDrawable() instanceof TransitionDrawable)) {
            ((TransitionDrawable) this.holder.thumbnailView.getDrawable()).reverseTransition(300);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.holder.overlay, "alpha", new float[]{1.0F, 0.0F});
            fadeOut.setDuration(300L);
            fadeOut.start();
        }
    }
}
