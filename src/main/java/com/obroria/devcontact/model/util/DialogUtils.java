/*
 * Shows common dialogs: a progress spinner that blocks the Back key, and alert or message dialogs
 * with a single positive button. The static currentDialog remembers the last alert or message
 * dialog shown. showAlertDialog uses it to avoid stacking a second alert while one is visible,
 * while showMessageDialog always shows its dialog and replaces the remembered one.
 */
package com.obroria.devcontact.model.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public final class DialogUtils {
    private static AlertDialog currentDialog = null;

    /**
     * Shows nothing and returns null for a null context. The spinner is indeterminate and cannot
     * be cancelled, so it stays up until passed to cancelProgressDialog.
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = null;
        if (context != null) {
            dialog = ProgressDialog.show(context, "", message, true);
            dialog.setCancelable(false);
        }

        return dialog;
    }

    /**
     * Does nothing for a null dialog or one that is no longer showing.
     */
    public static void cancelProgressDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // A call made while the remembered dialog is visible is dropped, so its title and message
        // never appear.
        if (currentDialog == null || !currentDialog.isShowing()) {
            AlertDialog dialog = (new AlertDialog.Builder(context)).setMessage(message).setTitle(title).setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).show();
            currentDialog = dialog;
            currentDialog.setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Always shows, even over a visible alert, and becomes the remembered dialog. That blocks
     * showAlertDialog until this one closes.
     */
    public static AlertDialog showMessageDialog(Context context, String message) {
        AlertDialog dialog = (new AlertDialog.Builder(context)).setMessage(message).setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).show();
        currentDialog = dialog;
        currentDialog.setCanceledOnTouchOutside(false);
        return currentDialog;
    }
}
