/* Adapter for Picasso 2.5.2 (com.squareup.picasso.Picasso) under the shortened name the app calls:
 * t.a(context) = Picasso.with, a(String | File) = load; the request chain hands on to RequestCreator. */
package com.e.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public final class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context). */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(String): a URL or path. */
    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    /** load(File). */
    public Request a(File file) {
        return new Request(picasso.load(file));
    }

    /** RequestCreator, whose shortened name the calls never spell. */
    public static final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** placeholder(resId). */
        public Request a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        /** noFade(). */
        public Request b() {
            creator.noFade();
            return this;
        }

        /** resize(width, height). */
        public Request a(int width, int height) {
            creator.resize(width, height);
            return this;
        }

        /** centerCrop(), which the calls put after the resize. */
        public Request c() {
            creator.centerCrop();
            return this;
        }

        /** transform(Transformation). */
        public Request a(ae transformation) {
            creator.transform(transformation);
            return this;
        }

        /** into(ImageView). */
        public void a(ImageView target) {
            creator.into(target);
        }

        /** into(ImageView, Callback): e.a() on success, e.b() on error. */
        public void a(ImageView target, final e callback) {
            creator.into(target, new Callback() {
                @Override
                public void onSuccess() {
                    callback.a();
                }

                @Override
                public void onError() {
                    callback.b();
                }
            });
        }

        /** into(Target), kept until it is answered. */
        public void a(ac target) {
            ac.pending.add(target);
            creator.into(target);
        }
    }
}
