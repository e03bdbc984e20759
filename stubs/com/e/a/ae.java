/* Adapter for Picasso 2.5.2's Transformation (com.squareup.picasso.Transformation) under its
 * shortened name: an implementation gives transform(Bitmap) and key(). */
package com.e.a;

import com.squareup.picasso.Transformation;

public interface ae extends Transformation {
}
