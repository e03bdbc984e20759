package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rectangle drawn in two colours, the first on the left half and the second on the right: the
 * preview of a theme's colour pair.
 */
public class MultiColorRect extends View {
    private final Paint firstPaint = new Paint();
    private final Paint secondPaint = new Paint();

    public MultiColorRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPaint.setColor(Color.GRAY);
        secondPaint.setColor(Color.GRAY);
    }

    public void setFirstColor(int color) {
        firstPaint.setColor(color);
        invalidate();
    }

    public void setSecondColor(int color) {
        secondPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        canvas.drawRect(0, 0, middle, getHeight(), firstPaint);
        canvas.drawRect(middle, 0, getWidth(), getHeight(), secondPaint);
    }
}
