/*
 * Shows the player themes as a grid of two-colour swatches. onCreateView loads the theme array and
 * feeds it to the adapter; onItemClick indexes the same array by the tapped position. A tap passes
 * that theme to the listener, if one is set, and then closes the dialog.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.model.logic.OptionsLoader;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

import xmw.app.playerxtreme.R;

/**
 * The player themes of options.json as colour swatches; a tap hands the theme to the listener,
 * if one is set, and closes the dialog.
 */
public final class ThemePickerDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    public interface OnThemeSelectedListener {
        void onThemeSelected(ShapeColor shapeColor);
    }

    private OnThemeSelectedListener listener = null;
    /**
     * Filled in onCreateView; grid positions match its indices because the adapter wraps this same
     * array.
     */
    private ShapeColor[] themes = null;

    public void setOnThemeSelectedListener(OnThemeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, after super.onStart, once the dialog window exists.
        setupDialogWindow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_theme_picker_dialog, container, false);
        themes = OptionsLoader.getPlayerThemeColors(getContext());
        GridView gridView = view.findViewById(R.id.gv_themes);
        gridView.setAdapter(new ThemeAdapter(getContext(), themes));
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a tap only closes the dialog.
        if (listener != null)
            listener.onThemeSelected(themes[position]);
        dismiss();
    }

    /**
     * Draws each theme as a MultiColorRect, using its start colour first and its end colour
     * second.
     */
    private static final class ThemeAdapter extends ArrayAdapter<ShapeColor> {
        private final LayoutInflater inflater;

        ThemeAdapter(Context context, ShapeColor[] themes) {
            super(context, R.layout.layout_color_rect, themes);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when given one; the cast needs the root of layout_color_rect
            // to be a MultiColorRect.
            MultiColorRect rect = (MultiColorRect) (convertView != null ? convertView
                    : inflater.inflate(R.layout.layout_color_rect, parent, false));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each theme colour must be in a form it accepts, such as "#RRGGBB".
            rect.setFirstColor(Color.parseColor(getItem(position).getStartColor()));
            rect.setSecondColor(Color.parseColor(getItem(position).getEndColor()));
            return rect;
        }
    }
}
