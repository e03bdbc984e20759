package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obroria.playerxtreme.presentation.activities.BaseActivity;

/**
 * A list screen of the settings, with the subclass's title in the toolbar while it shows.
 */
public abstract class BaseListFragment extends Fragment {

    protected Context context = null;

    protected abstract int getTitleResId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActionBarTitle(getString(getTitleResId()));
    }
}
