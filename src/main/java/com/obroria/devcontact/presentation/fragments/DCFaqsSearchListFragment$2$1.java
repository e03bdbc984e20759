package com.obroria.devcontact.presentation.fragments;

import android.view.View;

/**
 * Shows the search progress view; it must run on the UI thread.
 */
final class DCFaqsSearchListFragment$2$1 implements Runnable {

    final DCFaqsSearchListFragment$2 receiver;

    DCFaqsSearchListFragment$2$1(DCFaqsSearchListFragment$2 receiver2) {
        receiver = receiver2;
    }

    @Override
    public void run() {

        receiver.fragment.views.searchProgress.setVisibility(View.VISIBLE);
    }
}
