package com.obroria.playerxtreme.model.logic;

import android.graphics.BitmapFactory;

/**
 * The decode options shared by the cover-art decodes of the scanner.
 */
public final class BitmapOptions {
    public static BitmapFactory.Options options = new BitmapFactory.Options();

    public static void reset() {
        options = new BitmapFactory.Options();
    }
}
