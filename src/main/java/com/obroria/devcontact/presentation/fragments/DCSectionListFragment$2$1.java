package com.obroria.devcontact.presentation.fragments;

import android.view.View;

/**
 * Shows the section progress view; it must run on the UI thread.
 */
final class DCSectionListFragment$2$1 implements java.lang.Runnable {
    final DCSectionListFragment$2 receiver;

    DCSectionListFragment$2$1(DCSectionListFragment$2 receiver2) {
        receiver = receiver2;
    }

    public void run() {
        receiver.fragment.views.sectionProgress.setVisibility(View.VISIBLE);
    }
}
