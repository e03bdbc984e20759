/*
 * Hides the soft keyboard of a view's window, and shows a long Snackbar whose ending runs just one
 * of two callbacks.
 */
package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import xmw.app.playerxtreme.R;

/**
 * Keyboard and undo-bar helpers.
 */
public final class InputUtils {
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the message with an Undo button: Undo runs onUndo, otherwise action runs once the bar
     * goes away.
     */
    public static void showUndoMessage(View view, String message, final Runnable action, final Runnable onUndo) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping Undo runs onUndo and also dismisses the bar with
                        // DISMISS_EVENT_ACTION.
                        onUndo.run();
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Every other dismissal, such as timeout, swipe or being replaced by
                        // another Snackbar, commits the action; neither Runnable may be null, as
                        // each is run without a check.
                        if (event != DISMISS_EVENT_ACTION)
                            action.run();
                    }
                })
                .show();
    }
}
