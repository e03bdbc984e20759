/*
 * Logs the result of GCM registration at info level; the activity argument is not stored.
 */
package com.obroria.devcontact.presentation.activities;

import android.util.Log;

import com.obroria.devcontact.presentation.callback.GcmListener;

final class GcmRegistrationListener implements GcmListener {
    GcmRegistrationListener(BaseRegistrationActivity activity) {
    }

    @Override
    public final void onSuccess(String regId) {
        Log.i("GCM Registration", regId);
    }

    @Override
    public final void onFailure(String errMsg) {
        Log.i("GCM Registration", errMsg);
    }
}
