/*
 * A dialog with OK and Cancel buttons, both of which simply close it without reading or saving
 * anything.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xmw.app.playerxtreme.R;

/**
 * The player's style dialog; like its sibling dialogs, OK and Cancel only close it.
 */
public final class StyleDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which is when the dialog's window exists to be set up.
        setupDialogWindow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_style_dialog, container, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, and both take this path.
        dismiss();
    }
}
