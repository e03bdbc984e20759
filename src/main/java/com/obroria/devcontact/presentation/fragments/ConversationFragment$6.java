package com.obroria.devcontact.presentation.fragments;

/**
 * Wraps notifyDataSetChanged so it can be posted to the UI thread, where list views must be
 * changed.
 */
final class ConversationFragment$6 implements Runnable {

    final ConversationFragment fragment;

    ConversationFragment$6(ConversationFragment conversationfragment) {
        fragment = conversationfragment;
    }

    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
