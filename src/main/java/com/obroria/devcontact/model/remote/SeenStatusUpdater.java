/*
 * Posts this device's identifiers to the server's last-seen endpoint and only logs the outcome.
 * reportSeenStatus builds a JSON body from the udid and device id stored by PreferenceStore, plus
 * the app id and key from DCConstants. It sends the body through ServerClient to
 * DCServerSettings.updateLastSeenPath. The request completes asynchronously, so the method returns
 * before any reply and gives the caller no result.
 */
package com.obroria.devcontact.model.remote;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.network.ServerClient;

import org.json.JSONObject;

/**
 * Sends the seen status update for this device to the server.
 */
public final class SeenStatusUpdater {
    private static SeenStatusUpdater instance = null;

    private SeenStatusUpdater() {
    }

    public static SeenStatusUpdater getInstance() {
        if (instance == null) {
            instance = new SeenStatusUpdater();
        }
        return instance;
    }

    public final void reportSeenStatus(final Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A udid or device id that was never saved is sent as "", PreferenceStore's default.
            jsonObject.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            jsonObject.put("app_id", DCConstants.appId);
            jsonObject.put("app_key", DCConstants.appKey);
            jsonObject.put("src", "android");
            jsonObject.put("device_id", PreferenceStore.getInstance().getDeviceId(context));
            // The StringEntity constructor can throw an encoding exception. The outer catch only
            // prints it, and in that case nothing is sent.
            StringEntity post = new StringEntity(jsonObject.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.updateLastSeenPath, post, new AsyncHttpResponseHandler() {
                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                    // bytes is null when no response body came back. The log then reports a
                    // connection problem whatever the status code was.
                    if (bytes != null) {
                        Log.i("updateSeenStatus", new String(bytes));
                    } else {
                        Log.i("updateSeenStatus", "Unable to connect to internet");
                    }
                }

                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // Any parse error is caught below and only printed, including a body
                        // without response_code or message.
                        JSONObject jsonObject = new JSONObject(new String(bytes));
                        // The server's message is logged the same way whether or not response_code
                        // equals "000".
                        if (jsonObject.getString("response_code").equals("000")) {
                            Log.i("updateSeenStatus", jsonObject.getString("message"));
                        } else {
                            Log.i("updateSeenStatus", jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
