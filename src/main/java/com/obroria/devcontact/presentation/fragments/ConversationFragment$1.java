package com.obroria.devcontact.presentation.fragments;

import com.obroria.devcontact.model.remote.SupportRepository;
import com.obroria.devcontact.model.util.DialogUtils;

/**
 * Every rating change opens a progress dialog and sends the rating for the fragment's topic.
 */
final class ConversationFragment$1 implements android.widget.RatingBar.OnRatingBarChangeListener {

    final ConversationFragment fragment;

    ConversationFragment$1(ConversationFragment conversationfragment) {
        fragment = conversationfragment;
    }

    public void onRatingChanged(final android.widget.RatingBar ratingBar, float f, boolean flag) {
        // The dialog is stored on the fragment so the feedback callback can dismiss it.
        fragment.progressDialog = DialogUtils.showProgressDialog(fragment.activity, "Submitting feedback...");
        // The cast truncates, so a rating of 3.5 is sent as 3.
        SupportRepository.getInstance().rateTopic(fragment.activity, fragment.topicId, (int) f, new ConversationFragment$1$1(this, ratingBar));
    }
}
