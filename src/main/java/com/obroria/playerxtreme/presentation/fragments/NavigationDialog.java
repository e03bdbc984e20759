/*
 * A minimal confirm dialog whose OK and Cancel both simply dismiss it, with window setup left to
 * BaseDialogFragment.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

public final class NavigationDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView cancelView = null, okView = null;

    @Override
    public final void onStart() {
        super.onStart();
        // Called after super.onStart so the dialog is already shown and its window exists when the
        // base class configures it.
        setupDialogWindow();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_navigation_dialog, container, false);
        this.cancelView = view.findViewById(R.id.tv_cancel);
        this.okView = view.findViewById(R.id.tv_ok);

        this.okView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            // Both buttons fall through to the same dismiss; neither reports a choice to anyone.
            case R.id.tv_ok:
                dismiss();
                break;
            default:
                break;
        }
    }
}
