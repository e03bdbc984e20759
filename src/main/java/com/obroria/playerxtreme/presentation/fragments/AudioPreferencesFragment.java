/*
 * Supplies BasePreferenceFragment's two hooks for audio: the title string and the preference XML
 * resource.
 */
package com.obroria.playerxtreme.presentation.fragments;

import xmw.app.playerxtreme.R;

public final class AudioPreferencesFragment extends BasePreferenceFragment {
    @Override
    protected final int getTitleResId() {
        return R.string.AudioPreferencesFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_audio;
    }
}
