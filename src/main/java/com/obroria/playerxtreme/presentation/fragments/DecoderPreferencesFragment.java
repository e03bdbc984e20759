/*
 * Supplies BasePreferenceFragment's two hooks for the decoder: the title string and the preference
 * XML resource.
 */
package com.obroria.playerxtreme.presentation.fragments;

import xmw.app.playerxtreme.R;

public final class DecoderPreferencesFragment extends BasePreferenceFragment {

    @Override
    protected final int getTitleResId() {
        return R.string.DecoderPreferencesFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_decoder;
    }
}
