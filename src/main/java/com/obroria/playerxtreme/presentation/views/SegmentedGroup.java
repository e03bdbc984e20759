package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as one segmented control.
 */
public class SegmentedGroup extends RadioGroup {
    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text colour of the buttons, and of the checked one.
     */
    public void setColors(int color, int checkedColor) {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, color});
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof RadioButton)
                ((RadioButton) getChildAt(i)).setTextColor(colors);
    }
}
