package com.obroria.devcontact.presentation.fragments;

import android.util.Log;

import com.obroria.devcontact.model.bo.DCMessageBO;

/**
 * Handles each incoming object by parsing its text with access$2700.
 */
final class ConversationFragment$3$1 implements de.a.a.g {

    final ConversationFragment$3 parent;

    ConversationFragment$3$1(ConversationFragment$3 listener) {
        parent = listener;
    }

    @Override
    public void a(Object obj) {
        DCMessageBO dcmessagebo = ConversationFragment.access$2700(obj.toString());
        // Null results, type 100, and types whose decimal string (type 200 gives "200") isn't a
        // ratingOptions key are dropped.
        if(dcmessagebo != null && dcmessagebo.getType() != 100 && parent.fragment.ratingOptions.containsKey((new StringBuilder()).append("").append(dcmessagebo.getType()).toString())) {
            if(dcmessagebo.getType() == 600) {
                // Type 600 resets the conversation and is not added to pendingMessages.
                parent.fragment.resetConversation();
                return;
            } else {
                // The message is recorded before the refresh calls that follow.
                parent.fragment.pendingMessages.add(dcmessagebo);
				parent.fragment.onMessageReceived(dcmessagebo);
                Log.i("Pending messages ", (new StringBuilder()).append(dcmessagebo.getType()).append("  ").append(dcmessagebo.getDeviceUdid()).toString());
                ConversationFragment.access$1100(parent.fragment);
                parent.fragment.refreshMessages();
                return;
            }
        } else {
            return;
        }
    }
}
