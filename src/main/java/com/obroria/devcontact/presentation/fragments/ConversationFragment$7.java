package com.obroria.devcontact.presentation.fragments;

import android.view.animation.Animation;

import com.obroria.devcontact.model.bo.DCMessageBO;

/**
 * Publishes the message only when its animation ends, then refreshes the list.
 */
final class ConversationFragment$7 implements Animation.AnimationListener {
    final ConversationFragment fragment;
    final DCMessageBO message;

    ConversationFragment$7(ConversationFragment conversationfragment, DCMessageBO dcmessagebo) {
        fragment = conversationfragment;
        message = dcmessagebo;
    }

    public void onAnimationEnd(Animation animation) {
        // Argument order must match publishMessage: type, image URL, time, text, review status,
        // accept status, hash.
        fragment.publishMessage(message.getType(), message.getImgUrl(), message.getDateTime(), message.getText(), message.getReviewRequestStatus(), message.getAcceptSolutionStatus(), message.getMessageHash());
        fragment.refreshMessages();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
