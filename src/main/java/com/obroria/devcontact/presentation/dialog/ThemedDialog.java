package com.obroria.devcontact.presentation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;

/**
 * Simple themed dialog whose two buttons both dismiss it.
 */

public final class ThemedDialog extends Dialog {

    private Context context;

    /**
     * Applies AppResources.StyleIds.dialogTheme to every instance; callers only supply the context.
     */
    public ThemedDialog(Context context) {
        super(context, AppResources.StyleIds.dialogTheme);
        this.context = context;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.dialogLayout);

        // findViewById returns null if AppResources.Layouts.dialogLayout has no confirmButton, and the next
        // line would then throw.
        final Button confirmButton = (Button) findViewById(AppResources.Ids.confirmButton);
        confirmButton.setTextColor(ThemeConfig.getInstance().getAlertColor());

        // Confirm and cancel both only dismiss, so the caller gets no signal about which button
        // was pressed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(AppResources.Ids.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
