/*
 * Network stream dialog created through newInstance from a layout with cancel and OK buttons. The
 * dialog registers itself as the click listener for both buttons, and each of them only dismisses
 * it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

public final class NetworkStreamDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NetworkStreamDialog newInstance()
    {
        return new NetworkStreamDialog();
    }

    private TextView cancelView = null;
    private TextView okView = null;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog fragment attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.layout_network_stream, container, false);
        cancelView = v.findViewById(R.id.tv_cancel);
        okView = v.findViewById(R.id.tv_ok);
        okView.setOnClickListener(NetworkStreamDialog.this);
        cancelView.setOnClickListener(NetworkStreamDialog.this);
        return v;
    }

    @Override
    public final void onClick(View v) {
        // Cancel and OK fall through to the same dismiss call; clicks from any other view id are
        // ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
