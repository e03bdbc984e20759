package com.obroria.devcontact.presentation.fragments;

import android.os.Bundle;

/**
 * Any result, whatever its code or bundle, only turns the search progress view visible.
 */
class DCFaqsSearchListFragment$2 extends android.os.ResultReceiver {

    final FaqListFragment2 fragment;

    DCFaqsSearchListFragment$2(FaqListFragment2 faqlistfragment2) {
        // With a null handler, results can arrive on any thread, so onReceiveResult hops to the UI
        // thread.
        super(null);
        fragment = faqlistfragment2;
    }

    protected void onReceiveResult(int i, Bundle bundle) {
        fragment.activity.runOnUiThread(new DCFaqsSearchListFragment$2$1(this));
    }

}
