/*
 * Shows the controls dialog, whose window is set up by the base class each time it starts. Cancel
 * and OK both just close it; nothing is read or saved.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

public final class ControlsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancelView = null;
    private TextView okView = null;

    @Override
    public final void onStart() {
        super.onStart();
        // Called in onStart because the dialog's window exists only from that point on.
        setupDialogWindow();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_controls_dialog, container, false);
        cancelView = view.findViewById(R.id.tv_cancel);
        okView = view.findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            // Both buttons fall through to the same dismiss.
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
