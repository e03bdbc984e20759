package com.obroria.devcontact.presentation.fragments;

import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.presentation.callback.ImageUploadListener;

/**
 * Finishes an image upload for one message.
 */
final class ConversationFragment$5 implements ImageUploadListener {

    final ConversationFragment fragment;
    final DCMessageBO message;

    ConversationFragment$5(ConversationFragment conversationfragment, DCMessageBO dcmessagebo) {
        fragment = conversationfragment;
        message = dcmessagebo;
    }

    @Override
    public void onSuccess(String handle) {
        // Copies the image URL to every listed message with an equal local message text. A null on
        // either side never matches.
        message.markImageRequested();
        for (int i = 0; i < fragment.messages.size(); i++) {
            DCMessageBO dcmessagebo = (DCMessageBO) fragment.messages.get(i);
            if (message.getLocalMessage() != null && dcmessagebo.getLocalMessage() != null && message.getLocalMessage().equals(dcmessagebo.getLocalMessage())) {
                dcmessagebo.setImgUrl(message.getImgUrl());
                dcmessagebo.save();
            }
        }
        message.save();
        // The handle goes to access$2500 before the progress dialog closes and the list refreshes.
        ConversationFragment.access$2500(fragment, handle);
        fragment.progressDialog.dismiss();
        fragment.refreshMessages();
    }

    @Override
    public void onFailure(String reason) {
        // On failure nothing is saved; the progress dialog closes and the reason is shown.
        fragment.progressDialog.dismiss();
        DialogUtils.showMessageDialog(fragment.activity, reason);
    }
}
