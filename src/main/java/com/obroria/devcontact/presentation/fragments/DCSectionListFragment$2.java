package com.obroria.devcontact.presentation.fragments;

import android.os.Bundle;

/**
 * Any result, whatever its code or bundle, only turns the section progress view visible.
 */
class DCSectionListFragment$2 extends android.os.ResultReceiver {
    final FaqListFragment3 fragment;

    DCSectionListFragment$2(FaqListFragment3 faqlistfragment3) {
        // With a null handler, results can arrive on any thread, which is why runOnUiThread is
        // used.
        super(null);
        fragment = faqlistfragment3;
    }

    protected void onReceiveResult(int i, Bundle bundle) {
        fragment.activity.runOnUiThread(new DCSectionListFragment$2$1(this));
    }
}
