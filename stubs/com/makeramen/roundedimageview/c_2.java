/* Adapter for RoundedImageView 2.3.0's RoundedTransformationBuilder under the shortened name the
 * app calls; d() = build(), handed back as the image loader's com.e.a.ae. */
package com.makeramen.roundedimageview;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.e.a.ae;
import com.squareup.picasso.Transformation;

public final class c_2 {
    private final RoundedTransformationBuilder builder = new RoundedTransformationBuilder();

    // The calls pass no value to b(), a() and c(); each sets the builder's default value.

    /** borderColor(Color.BLACK). */
    public c_2 b() {
        builder.borderColor(Color.BLACK);
        return this;
    }

    /** borderWidthDp(0). */
    public c_2 a() {
        builder.borderWidthDp(0f);
        return this;
    }

    /** cornerRadiusDp(radius). */
    public c_2 a(float radius) {
        builder.cornerRadiusDp(radius);
        return this;
    }

    /** oval(false). */
    public c_2 c() {
        builder.oval(false);
        return this;
    }

    /** build(). */
    public ae d() {
        final Transformation transformation = builder.build();
        return new ae() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.transform(source);
            }

            @Override
            public String key() {
                return transformation.key();
            }
        };
    }
}
