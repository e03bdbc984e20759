package com.obroria.devcontact.presentation.fragments;

/**
 * Does nothing on connect; used only when b() reconnects.
 */
final class ConversationFragment$3$2 implements ConnectionListener {

    final ConversationFragment$3 parent;

    ConversationFragment$3$2(ConversationFragment$3 listener) {
        parent = listener;
    }

    @Override
    public void onConnected() {
    }
}
