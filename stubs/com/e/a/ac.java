/* Adapter for Picasso 2.5.2's Target (com.squareup.picasso.Target) under its shortened name:
 * a(Bitmap) = onBitmapLoaded, a() = onBitmapFailed. Picasso keeps a Target weakly, so the
 * callers' object is itself the Target. */
package com.e.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class ac implements Target {
    public abstract void a(Bitmap bitmap);

    public abstract void a();

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        a(bitmap);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        a();
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
