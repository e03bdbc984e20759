package com.obroria.devcontact.presentation.fragments;

/**
 * Connection listener with no action, for connects that need no follow-up.
 */
final class ConversationFragment$8 implements ConnectionListener {
    final ConversationFragment fragment;

    ConversationFragment$8(ConversationFragment conversationfragment) {
        fragment = conversationfragment;
    }

    public void onConnected() {
    }
}
