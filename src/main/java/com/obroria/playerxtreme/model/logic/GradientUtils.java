package com.obroria.playerxtreme.model.logic;

import android.graphics.drawable.GradientDrawable;

public final class GradientUtils {
    private static GradientUtils instance = new GradientUtils();

    /** Static 'instance' method */
    public static GradientUtils getInstance()
    {
        return instance;
    }

    /** Hidden ensures singleton functionality */
    private GradientUtils() {
    }

    //region Public methods
    public static void setRoundedCorners(GradientDrawable shape) {
        // mutate() gives this drawable its own state, so the radius does not change other
        // drawables loaded from the same resource.
        shape.mutate();
        final float SPAN = 5.0f;

        // Same radius for all four corners
        shape.setCornerRadius(SPAN);
    }
    //endregion
}
