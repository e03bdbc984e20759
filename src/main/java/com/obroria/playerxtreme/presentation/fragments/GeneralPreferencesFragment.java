/*
 * Gives its base preference fragment a title string resource and the XML resource that holds the
 * general settings preferences.
 */
package com.obroria.playerxtreme.presentation.fragments;

import xmw.app.playerxtreme.R;

public final class GeneralPreferencesFragment extends BasePreferenceFragment {
    @Override
    protected final int getTitleResId() {
        return R.string.GeneralPreferencesFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_general_settings;
    }
}
