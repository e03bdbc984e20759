package com.obroria.devcontact.presentation.fragments;

import android.util.Log;

import com.obroria.devcontact.model.util.PreferenceStore;

final class ConversationFragment$3 implements de.a.a.f {
    final ConversationFragment fragment;
    final ConnectionListener callback;

    ConversationFragment$3(ConversationFragment conversationfragment, ConnectionListener listener) {
        fragment = conversationfragment;
        callback = listener;
    }

    /**
     * The listener is told first; the subscription needs a non-null webSocket.
     */
    public void a() {
        callback.onConnected();
        if (fragment.webSocket != null) {
            PreferenceStore.getInstance();
            Log.i("Topic-Id", PreferenceStore.getTopicId(fragment.activity));
            // Subscribes to fragment.topicId, decoding DCMessageBO and handling each item with
            // ConversationFragment$3$1.
            fragment.webSocket.a(fragment.topicId, com.obroria.devcontact.model.bo.DCMessageBO.class, new ConversationFragment$3$1(this));
            PreferenceStore.getInstance();
            // access$2400 runs only when a last message time is stored.
            if (!PreferenceStore.getLastMessageTime(fragment.activity).isEmpty()) {
                ConversationFragment.access$2400(fragment);
            }
        }
    }

    /**
     * Reconnects only while fragment.isConnected is true.
     */
    public void b() {
        if (fragment.isConnected) {
            fragment.connect(new ConversationFragment$3$2(this));
        }
    }
}
