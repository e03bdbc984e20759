/*
 * Settings screen whose rows open a theme picker or push the folder or extension list screens, and
 * whose theme row preview is recolored when a theme is picked. onPreferenceTreeClick first maps a
 * row key to an action and then runs it. onThemeSelected receives the picker's callback because
 * this fragment registers itself as the listener.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

import xmw.app.playerxtreme.R;

public final class SettingsPreferenceFragment extends BasePreferenceFragment implements ThemePickerDialog.OnThemeSelectedListener {
    private MultiColorRect colorRect = null;

    @Override
    protected final int getTitleResId() {
        return R.string.ListPreferenceFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_list;
    }

    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final Preference themePreference = findPreference("theme_list");
        // Inflates the theme row's widget layout on its own, with no parent, only to look up its
        // color_rect view.
        final View rect = inflater.inflate(themePreference.getWidgetLayoutResource(), null);
        colorRect = rect.findViewById(R.id.color_rect);
        return view;
    }

    @Override
    public final boolean onPreferenceTreeClick(final Preference preference) {
        // 0: theme picker, 1: folders, 2: file extensions, -1: nothing to open
        int action = 0;
        boolean handled;
        // A row with no key is reported as unhandled and skips the superclass call.
        if (preference.getKey() != null) {
            final String key = preference.getKey();
            switch (key) {
                case "folders": {
                    action = 1;
                    break;
                }
                case "file_extensions": {
                    action = 2;
                    break;
                }
                // theme_list keeps the initial 0, so it opens the theme picker.
                case "theme_list": {
                    break;
                }
                default: {
                    // Any other key maps to -1, which matches no case below, so nothing opens, but
                    // the superclass still gets the click.
                    action = -1;
                    break;
                }
            }
            switch (action) {
                case 0: {
                    final ThemePickerDialog themePickerDialog = new ThemePickerDialog();
                    themePickerDialog.setOnThemeSelectedListener(this);
                    // Shown through this fragment's manager under the tag themePickerDialog;
                    // picking a theme calls back onThemeSelected.
                    themePickerDialog.show(this.getFragmentManager(), "themePickerDialog");
                    break;
                }
                case 1: {
                    final FolderListFragment foldersListFragment = new FolderListFragment();
                    // For example, the key folders gives action 1: the folder list replaces the
                    // fragment_placeholder content and goes on the back stack, so Back returns to
                    // settings.
                    this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, foldersListFragment).addToBackStack(null).commit();
                    break;
                }
                case 2: {
                    final ExtensionListFragment fileExtensionFragment = new ExtensionListFragment();
                    this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, fileExtensionFragment).addToBackStack(null).commit();
                    break;
                }
                default:
                    break;
            }
            // Every keyed click reaches the superclass, whether or not it opened a screen, and the
            // superclass's result is returned.
            handled = super.onPreferenceTreeClick(preference);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onThemeSelected(final ShapeColor shapeColor) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so ShapeColor
        // must hold "#RRGGBB", "#AARRGGBB" or a named color. The preview painted is the one in
        // the theme row on screen.
        colorRect = getListView().findViewById(R.id.color_rect);
        colorRect.setFirstColor(Color.parseColor(shapeColor.getStartColor()));
        colorRect.setSecondColor(Color.parseColor(shapeColor.getEndColor()));
    }
}
