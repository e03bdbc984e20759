/* Adapter for Blurry 4.0.1 (jp.wasabeef.blurry.Blurry) under the shortened name the app calls:
 * a(context) = with, a() = async, a(int) = radius, b() = animate, a(listener) sets the listener
 * that a(context, bitmap) hands the blurred BitmapDrawable to (Blurry's from(bitmap).into). */
package d.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public final class a_2 {
    private final Blurry.Composer composer;
    private b_2.a_3 listener;

    private a_2(Context context) {
        composer = Blurry.with(context);
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a() {
        composer.async();
        return this;
    }

    public a_2 a(int radius) {
        composer.radius(radius);
        return this;
    }

    public a_2 b() {
        composer.animate();
        return this;
    }

    public a_2 a(b_2.a_3 listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Blurs the bitmap. Blurry delivers its result to an ImageView (on the main thread when
     * async), so a view that is never shown passes the drawable on to the listener.
     */
    public void a(Context context, Bitmap bitmap) {
        composer.from(bitmap).into(new ImageView(context) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                super.setImageDrawable(drawable);
                if (listener != null && drawable instanceof BitmapDrawable) {
                    listener.a((BitmapDrawable) drawable);
                }
            }
        });
    }

    /** Blurry's ImageComposer, named only as the listener's outer class. */
    public static final class b_2 {
        private b_2() {
        }

        /** ImageComposerListener: gets the blurred image. */
        public interface a_3 {
            void a(BitmapDrawable drawable);
        }
    }
}
