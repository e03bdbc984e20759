/*
 * Callback for DeviceRegistry.registerLegacyDevice. On success it stores the country captured at
 * construction, which stops onLocationChanged from geocoding further fixes. The returned udid is
 * not stored, and failures are ignored, so the next location fix retries.
 */
package com.obroria.devcontact.presentation.activities;

import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.callback.TextCallback;

final class LegacyDeviceRegistrationListener implements TextCallback
{
    final BaseRegistrationActivity activity;
    final String country;

    LegacyDeviceRegistrationListener(BaseRegistrationActivity activity, String country)
    {
        this.activity = activity;
        this.country = country;
    }

    @Override
    public final void onSuccess(String udid) {
        PreferenceStore.getInstance().saveCountryCode(activity, country);
    }

    @Override
    public final void onFailure(String failMsg) {}
}
