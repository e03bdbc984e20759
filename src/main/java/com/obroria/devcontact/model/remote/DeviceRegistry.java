/*
 * Registers this device with the support server by posting a JSON body of device, app and version
 * details through ServerClient and reporting the outcome to a TextCallback. Both methods use the
 * same response rule: a response_code of "001" stores the returned device_id in PreferenceStore
 * and hands device_udid to onSuccess, while any other code passes the server message to onFailure.
 * registerLegacyDevice posts fixed version values to the installation-update path. registerDevice
 * reads the version name and code from the installed package and posts to the register path. An
 * offline device, or a failure with no reply body, ends in the text "Unable to connect to
 * internet".
 */
package com.obroria.devcontact.model.remote;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.network.ServerClient;
import com.obroria.devcontact.presentation.callback.TextCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRegistry
{
    private static DeviceRegistry instance = null;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static DeviceRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    private DeviceRegistry()
    {}

    public final void registerLegacyDevice(final Context context, String country, final TextCallback callback)
    {
        JSONObject params = new JSONObject();
        try
        {
            // device_udid here is the Android ID from CommonUtils, while FaqRepository and
            // SupportRepository send the udid kept in PreferenceStore.
            params.put("device_udid", CommonUtils.getInstance().getAndroidId(context));
            params.put("app_id", DCConstants.appId);
            params.put("android_app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            params.put("device_name", Build.MODEL);
            params.put("device_system_name", "android");
            params.put("device_system_type", "android");
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("country", country);
            params.put("dev_app_ver", 1.0);
            params.put("dev_app_build_no", 1.0);
            // JSONObject.put replaces an existing key, so these two lines override the numeric 1.0
            // values above: the request carries dev_app_ver "1.0.15" and dev_app_build_no 15.
            params.put("dev_app_ver", "1.0.15");
            params.put("dev_app_build_no", 15);
            params.put("dev_sdk_version", "1.0.15");
            params.put("dev_app_custom_params", "");
            params.put("app_bundle_id", "android");
            // StringEntity can throw UnsupportedEncodingException, which the outer catch handles
            // together with JSON errors by printing the trace.
            StringEntity entity = new StringEntity(params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.updateInstallationPath,
                                                entity, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        // getString throws JSONException when a key is missing, and so does this
                        // constructor when the body is not JSON; both go to the catch below, which
                        // returns the raw body as the failure text.
                        JSONObject response = new JSONObject(new String(responseBody));
                        if (response.getString("response_code").equals("001"))
                        {
                            // The device_id is saved before the callback fires, so code that
                            // reacts to onSuccess can already read it from PreferenceStore.
                            PreferenceStore.getInstance().saveDeviceId(context, response.getString("device_id"));
                            callback.onSuccess(response.getString("device_udid"));
                        }
                        else
                        {
                            callback.onFailure(response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        callback.onFailure(new String(responseBody));
                    }
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    String errorMessage = "Unable to connect to internet";
                    // responseBody is null when ServerClient finds no network, because it calls
                    // onFailure with all nulls, and also when a request fails without any reply.
                    if (responseBody != null)
                    {
                        errorMessage = new String(responseBody);
                    }
                    callback.onFailure(errorMessage);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void registerDevice(final Context context, String country, final TextCallback callback)
    {
        JSONObject params = new JSONObject();
        // These defaults stay in the body when the package lookup below throws
        // NameNotFoundException.
        String appVersion = "1.0.15";
        String appBuild = "15";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            // versionCode is an int, so it is turned into text; a code of 15 becomes "15", the
            // same form as the default.
            appBuild = "" + info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        try
        {
            params.put("device_udid", CommonUtils.getInstance().getAndroidId(context));
            params.put("android_app_id", DCConstants.appId);
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            params.put("device_name", Build.MODEL);
            params.put("device_system_name", "android");
            params.put("device_system_type", "android");
            // This body sends src, while the legacy body sends app_bundle_id instead.
            params.put("src", "android");
            params.put("device_system_version", Build.VERSION.RELEASE);
            params.put("country", country);
            params.put("dev_app_ver", appVersion);
            params.put("dev_app_build_no", appBuild);
            // sdk_ver_no is a fixed string and does not follow the package version read above.
            params.put("sdk_ver_no", "1.0.14");
            params.put("dev_app_custom_params", "");
            StringEntity entity = new StringEntity(params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.registerDevicePath, entity,
                                                new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        JSONObject response = new JSONObject(new String(responseBody));
                        if (response.getString("response_code").equals("001"))
                        {
                            // Same handling as registerLegacyDevice: on "001" the device_id is
                            // stored first and device_udid is then returned.
                            PreferenceStore.getInstance().saveDeviceId(context, response.getString("device_id"));
                            callback.onSuccess(response.getString("device_udid"));
                        }
                        else
                        {
                            callback.onFailure(response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        callback.onFailure(new String(responseBody));
                    }
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    String errorMessage = "Unable to connect to internet";
                    if (responseBody != null)
                    {
                        errorMessage = new String(responseBody);
                    }
                    callback.onFailure(errorMessage);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
