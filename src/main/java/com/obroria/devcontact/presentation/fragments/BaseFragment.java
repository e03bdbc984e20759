package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the SDK's screens: keeps the host activity and takes the clicks of the views it wires.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected FragmentActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View view) {
    }
}
