/*
 * A bitmap blurred through Blurry reaches CrossFadeToBlur, which fades the holder's thumbnail from
 * its original drawable to the blurred one. ReverseBlur takes the thumbnail back and hides the
 * overlay. The holder's thumbnailView and overlay are the state these steps share, and the
 * adapter's context must be set before a blur starts.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

/**
 * The context that the blur runs with, and a holder whose thumbnail cross-fades to its blurred
 * copy under an overlay.
 */
final class ThumbnailAdapter {
    /**
     * Needed by every BlurBitmap run, for Blurry and for the ImageView that receives the result; a
     * null context there fails the blur.
     */
    Context context;

    static final class BlurBitmap implements Runnable {
        final ThumbnailAdapter adapter;
        /**
         * A null listener is allowed: the blurred drawable is then produced but ignored.
         */
        final ThumbnailViewHolder.CrossFadeToBlur callback;
        final Bitmap bitmap;

        BlurBitmap(ThumbnailAdapter thumbnailAdapter, ThumbnailViewHolder.CrossFadeToBlur listener, Bitmap bitmap) {
            this.adapter = thumbnailAdapter;
            this.callback = listener;
            this.bitmap = bitmap;
        }

        public final void run() {
            // Blurs the bitmap with the adapter's context (async, radius 6, animated), passing the
            // stored callback in: Blurry hands its result to an ImageView, so a view that is never
            // shown passes the blurred drawable on.
            Blurry.with(this.adapter.context).async().radius(6).animate().from(this.bitmap).into(new ImageView(this.adapter.context) {
                @Override
                public void setImageDrawable(Drawable drawable) {
                    super.setImageDrawable(drawable);
                    // Only a BitmapDrawable is passed on; null or any other drawable type leaves
                    // the thumbnail as it was.
                    if (callback != null && drawable instanceof BitmapDrawable) {
                        callback.onBlurred((BitmapDrawable) drawable);
                    }
                }
            });
        }
    }

    static final class ThumbnailViewHolder {
        ImageView thumbnailView;
        View overlay;

        static final class ReverseBlur implements Runnable {
            final ThumbnailViewHolder holder;

            ReverseBlur(ThumbnailViewHolder thumbnailViewHolder) {
                this.holder = thumbnailViewHolder;
            }

            public final void run() {
                // This is true only once onBlurred has put its transition in the view; otherwise
                // the run does nothing.
                if (this.holder.thumbnailView.getDrawable() instanceof TransitionDrawable) {
                    ((TransitionDrawable) this.holder.thumbnailView.getDrawable()).reverseTransition(300);
                    // The fade matches the 300 ms reverse transition, so both animations end
                    // together; it always begins at full opacity.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.holder.overlay, "alpha", 1.0F, 0.0F);
                    fadeOut.setDuration(300L);
                    fadeOut.start();
                }
            }
        }

        static final class CrossFadeToBlur {
            final BitmapDrawable original;
            final ThumbnailViewHolder holder;

            CrossFadeToBlur(ThumbnailViewHolder holder, BitmapDrawable drawable) {
                this.holder = holder;
                this.original = drawable;
            }

            public final void onBlurred(BitmapDrawable blurDrawable) {
                // The original is the first layer, so the forward transition shows the blur and
                // reverseTransition returns to the original image.
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.original, blurDrawable});
                this.holder.thumbnailView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(200);
            }
        }
    }
}
