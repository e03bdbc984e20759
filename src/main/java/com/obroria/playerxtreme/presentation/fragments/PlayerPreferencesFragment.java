/*
 * Player settings screen. It gives the base preference fragment its title and preference XML, and
 * opens a separate dialog when one of five keyed entries is clicked.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.support.v7.preference.Preference;

import xmw.app.playerxtreme.R;

public final class PlayerPreferencesFragment extends BasePreferenceFragment {


    @Override
    protected final int getTitleResId() {
        return R.string.PlayerPreferencesFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_player;
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {

        // A matched key shows its dialog on the parent's fragment manager under a fixed tag, and
        // the click is still passed to the superclass, whose result is returned. A preference
        // without a key returns false without calling super, and an unmatched key goes only to
        // super.
        boolean consumed = false;
        if (preference.getKey() != null) {
            switch (preference.getKey()) {
                case "navigation":
                    new NavigationDialog().show(getFragmentManager(), "navigationDialog");
                    break;
                case "screen":
                    new ScreenDialog().show(getFragmentManager(), "screenDialog");
                    break;
                case "style":
                    new StyleDialog().show(getFragmentManager(), "styleDialog");
                    break;
                case "controls":
                    new ControlsDialogFragment().show(getFragmentManager(), "controlsDialog");
                    break;
                case "theme_player":
                    new ThemePickerDialog().show(getFragmentManager(), "themePickerDialog");
                    break;
            }
            consumed = super.onPreferenceTreeClick(preference);
        }
        return consumed;
    }


}
