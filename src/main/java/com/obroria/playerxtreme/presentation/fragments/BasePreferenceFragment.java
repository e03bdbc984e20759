package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.obroria.playerxtreme.presentation.activities.BaseActivity;

/**
 * A settings page: the preferences of the subclass's XML resource, stored in the default shared
 * preferences, with the subclass's title in the toolbar while the page shows.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    protected abstract int getTitleResId();

    protected abstract int getPreferencesResId();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getPreferencesResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActionBarTitle(getString(getTitleResId()));
    }
}
