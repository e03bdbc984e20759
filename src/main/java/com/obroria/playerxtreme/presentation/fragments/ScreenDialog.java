/*
 * Screen settings dialog with cancel and OK buttons, both of which only dismiss it. The window
 * setup inherited from BaseDialogFragment runs in onStart.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

public final class ScreenDialog extends BaseDialogFragment implements View.OnClickListener {


    @Override
    public final void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog and its window already exist.
        setupDialogWindow();
    }

    private TextView cancelView = null;
    private TextView okView = null;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_screen_dialog, container, false);
        cancelView = v.findViewById(R.id.tv_cancel);
        okView = v.findViewById(R.id.tv_ok);
        okView.setOnClickListener(ScreenDialog.this);
        cancelView.setOnClickListener(ScreenDialog.this);

        return v;
    }

    @Override
    public final void onClick(View v) {
        // Both buttons share one branch; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
