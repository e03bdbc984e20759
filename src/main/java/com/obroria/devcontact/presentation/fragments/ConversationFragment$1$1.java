package com.obroria.devcontact.presentation.fragments;

import android.view.View;
import android.widget.RatingBar;

import com.obroria.devcontact.model.util.DialogUtils;

/**
 * Closes the progress dialog that the rating listener opened, whichever way the request ends.
 */
final class ConversationFragment$1$1 implements com.obroria.devcontact.presentation.callback.FeedbackCallback {

    final ConversationFragment$1 outer;
    final RatingBar ratingBar;

    ConversationFragment$1$1(ConversationFragment$1 listener, RatingBar ratingbar) {
        outer = listener;
        ratingBar = ratingbar;
    }

    @Override
    public void onSuccess(String handle) {
        // On success the rating bar is hidden, so it can't be used to rate again.
        outer.fragment.progressDialog.dismiss();
        outer.fragment.ratingLabel.setText("Thank you for your feedback");
        ratingBar.setVisibility(View.GONE);
        
    }

    @Override
    public void onFailure(String reason) {
        // On failure the rating bar stays visible, so the user can rate again.
        outer.fragment.progressDialog.dismiss();
        DialogUtils.showMessageDialog(outer.fragment.activity, reason);
    }
}
