/* Adapter for Picasso 2.5.2's Target (com.squareup.picasso.Target) under its shortened name:
 * a(Bitmap) = onBitmapLoaded, a() = onBitmapFailed. The callers' object is itself the Target;
 * Picasso keeps a Target only weakly and the callers' are anonymous, so t.Request keeps each one
 * in pending until its image or failure arrives. */
package com.e.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ac implements Target {
    static final Set<ac> pending = Collections.synchronizedSet(new HashSet<ac>());

    public abstract void a(Bitmap bitmap);

    public abstract void a();

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        pending.remove(this);
        a(bitmap);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        pending.remove(this);
        a();
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
