package com.obroria.devcontact.presentation.fragments;

import com.obroria.devcontact.model.bo.DCMessageBO;

import org.json.JSONObject;

/**
 * Sends a prepared message once the connection is up.
 */
final class ConversationFragment$4 implements ConnectionListener {

    final ConversationFragment fragment;
    final DCMessageBO message;
    final JSONObject payload;

    ConversationFragment$4(ConversationFragment conversationfragment, DCMessageBO dcmessagebo, JSONObject jsonobject) {
        fragment = conversationfragment;
        message = dcmessagebo;
        payload = jsonobject;
    }

    public void onConnected() {
        // Sent status is set to 1 before the payload goes to fragment.topicId.
        message.setSentStatus(1);
        fragment.webSocket.a(fragment.topicId, payload.toString());
    }
}
