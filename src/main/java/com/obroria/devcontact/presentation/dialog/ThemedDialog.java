package com.obroria.devcontact.presentation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obroria.devcontact.R;
import com.obroria.devcontact.ThemeConfig;

/**
 * Simple themed dialog whose two buttons both dismiss it.
 */

public final class ThemedDialog extends Dialog {

    private Context context;

    /**
     * Applies R.style.dialogTheme to every instance; callers only supply the context.
     */
    public ThemedDialog(Context context) {
        super(context, R.style.dialogTheme);
        this.context = context;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogLayout);

        // findViewById returns null if R.layout.dialogLayout has no confirmButton, and the next
        // line would then throw.
        final Button confirmButton = (Button) findViewById(R.id.confirmButton);
        confirmButton.setTextColor(ThemeConfig.getInstance().getAlertColor());

        // Confirm and cancel both only dismiss, so the caller gets no signal about which button
        // was pressed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
