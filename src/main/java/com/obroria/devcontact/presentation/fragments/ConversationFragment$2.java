package com.obroria.devcontact.presentation.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables send only while the input holds some non-whitespace text.
 */
final class ConversationFragment$2 implements TextWatcher {

    final ConversationFragment fragment;

    ConversationFragment$2(ConversationFragment conversationfragment) {
        fragment = conversationfragment;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Whitespace-only input such as "   " trims to empty and keeps send disabled.
        if(charsequence.toString().trim().isEmpty()) {
            fragment.sendButton.setEnabled(false);
            return;
        } else {
            fragment.sendButton.setEnabled(true);
            return;
        }
    }
}
