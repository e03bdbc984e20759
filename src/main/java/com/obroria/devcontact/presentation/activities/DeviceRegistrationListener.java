/*
 * Callback for DeviceRegistry.registerDevice. On success it dismisses the dialog shown by
 * checkRegistration, stores the udid and continues into showContent and registerGcm; on failure it
 * dismisses the dialog and shows an alert.
 */
package com.obroria.devcontact.presentation.activities;

import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.callback.TextCallback;

final class DeviceRegistrationListener implements TextCallback
{
    final BaseRegistrationActivity activity;

    DeviceRegistrationListener(BaseRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String udid) {
        activity.progressDialog.dismiss();
        // Stored before showContent, so a later checkRegistration takes the registered branch.
        PreferenceStore.getInstance().saveUdid(activity, udid);
        activity.showContent();
        activity.registerGcm();
    }

    @Override
    public final void onFailure(String failMsg) {
        activity.progressDialog.dismiss();
        DialogUtils.showAlertDialog(activity, "Device Registration failed", failMsg);
    }
}
