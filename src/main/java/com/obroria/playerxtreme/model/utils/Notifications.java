package com.obroria.playerxtreme.model.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import xmw.app.playerxtreme.R;

/**
 * Short messages and yes/no questions shown to the user.
 */
public final class Notifications {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showInvalidUri(Context context) {
        Toast.makeText(context, R.string.invalid_uri, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the question with Yes and No buttons; a null listener just closes the dialog.
     */
    public static void showConfirmDialog(Context context, String question,
                                         DialogInterface.OnClickListener onYes,
                                         DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(context)
                .setMessage(question)
                .setPositiveButton(android.R.string.yes, onYes)
                .setNegativeButton(android.R.string.no, onNo)
                .show();
    }
}
