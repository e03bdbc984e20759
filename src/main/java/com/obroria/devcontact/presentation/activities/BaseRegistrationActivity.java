/*
 * Abstract base for activities that must ensure the device is registered before showing content,
 * and that tints the status and navigation bars. A subclass calls checkRegistration, which either
 * shows content at once for a device with a stored udid, or shows a progress dialog, starts
 * network location updates, geocodes a country code and calls DeviceRegistry.registerDevice.
 * DeviceRegistrationListener then stores the udid and calls back into showContent and registerGcm.
 * While a country code is missing, location fixes arriving in onLocationChanged trigger a legacy
 * registration. Updates are removed in onDestroy.
 */
package com.obroria.devcontact.presentation.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.remote.DeviceRegistry;
import com.obroria.devcontact.model.remote.GcmRegistrar;
import com.obroria.devcontact.model.remote.SeenStatusUpdater;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;

public abstract class BaseRegistrationActivity extends FragmentActivity implements LocationListener
{
    /**
     * Assigned only when location updates are requested; stays null on the registered path when a
     * GCM registration id is already stored.
     */
    private LocationManager locationManager;
    /**
     * Package-visible so DeviceRegistrationListener can dismiss it; only assigned on the
     * unregistered branch of checkRegistration.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // The theme's divider color is used for both bars.
        int color = ThemeConfig.getInstance().getDividerColor();
        tintManager.setStatusBarTintColor(color);
        tintManager.setNavigationBarTintColor(color);
    }

    /**
     * Called only after a udid exists, either from checkRegistration or from
     * DeviceRegistrationListener.onSuccess.
     */
    final void registerGcm()
    {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        String regId = prefStore.getRegId(this);

        Log.i("Registration ID", regId);

        // A stored registration id means GCM is already done, so neither location updates nor
        // registration are started again.
        if (regId.isEmpty())
        {
            // start location updates
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Fixes arrive no more often than every 1000 ms and only after 500 m of movement; each
            // one goes to onLocationChanged.
            locationManager.requestLocationUpdates(DCConstants.networkName, 1000, 500, this);
            // register GCM

            GcmRegistrar.getInstance().register(this, new GcmRegistrationListener(this));
        }
    }

    /**
     * Runs once a udid is known, either directly from checkRegistration or after a successful
     * registerDevice callback.
     */
    protected abstract void showContent();

    protected final void checkRegistration()
    {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        String udid = prefStore.getUdid(this);

        // A stored udid means the device is registered, so content appears without waiting on the
        // network.
        if (!udid.isEmpty())
        {
            showContent();
            registerGcm();

            SeenStatusUpdater.getInstance().reportSeenStatus(this);
        }
        else
        {
            // start location updates
            progressDialog = DialogUtils.showProgressDialog(this, "Registering device...");
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(DCConstants.networkName, 1000, 500, this);
            // Starts empty, so registration still proceeds with "" when there is no last known
            // location or geocoding throws.
            String countryCode = "";
            Location lastLoc = locationManager.getLastKnownLocation(DCConstants.networkName);
            // resolve and store the country from the last known location, if any
            try
            {
                if (lastLoc != null) {
                    countryCode = CommonUtils.getCountryCodeFromLocation(this, lastLoc.getLatitude(), lastLoc.getLongitude());
                }
                // Saved even when empty; onLocationChanged treats a blank stored code as missing
                // and retries from the next fix.
                prefStore.saveCountryCode(this, countryCode);
                Log.i("Country ",countryCode);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // register new device
            DeviceRegistry.getInstance().registerDevice(this, countryCode, new DeviceRegistrationListener(this));
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Log.i("Location",location.toString());
        // Geocoding runs only while the stored country code is blank after trimming, and it
        // repeats on every fix until LegacyDeviceRegistrationListener saves a code.
        PreferenceStore prefStore = PreferenceStore.getInstance();

        // Register legacy device
        if (prefStore.getCountryCode(this).trim().isEmpty())
            try
            {
                String countryCode = CommonUtils.getCountryCodeFromLocation(this, location.getLatitude(), location.getLongitude());
                // A blank geocoding result skips the request, leaving the code missing so a later
                // fix can try again.
                if(!countryCode.trim().isEmpty()) {
                    DeviceRegistry.getInstance().registerLegacyDevice(this, countryCode, new LegacyDeviceRegistrationListener(this, countryCode));
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Null when updates were never requested, for example for a device that already has both a
        // udid and a registration id.
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
