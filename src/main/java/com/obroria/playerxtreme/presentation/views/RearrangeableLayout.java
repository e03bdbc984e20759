package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The player's control area; its touches go to the player's gestures.
 */
public class RearrangeableLayout extends RelativeLayout {
    public RearrangeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
