/*
 * Obtains a Google Cloud Messaging registration id for this device and reports it to the support
 * server. register first checks Google Play services; when they are unavailable it shows the
 * recoverable-error dialog or logs, and stops there. When they are available and PreferenceStore
 * holds no id yet, an AsyncTask fetches a new id off the main thread. Its onPostExecute then posts
 * gcm_id with the stored udid and app credentials through ServerClient, and the id is stored only
 * after a success reply. Once an id is stored, later calls do nothing and call no listener method.
 * The activity, client and id fields live on the singleton and are overwritten by each call.
 */
package com.obroria.devcontact.model.remote;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.network.ServerClient;
import com.obroria.devcontact.presentation.callback.GcmListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class GcmRegistrar
{
    private static GcmRegistrar instance = null;
    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static GcmRegistrar getInstance()
    {
        if (instance == null)
        {
            instance = new GcmRegistrar();
        }
        return instance;
    }
    private GcmRegistrar()
    {}
    
    /**
     * Kept on the instance so the background task and the HTTP handlers, which run after register
     * returns, can still reach a context.
     */
    Activity activity = null;
    GoogleCloudMessaging gcmClient;
    /**
     * Shared between register and the background task: it first holds the stored id, then the id
     * GCM returns.
     */
    String registrationId = "";
    
    public final void register(final Activity context, final GcmListener listener)
    {
        activity = context;
        boolean isGcmSupported = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                // Shows the Google Play dialog that lets the user repair services; register does
                // not retry afterwards, so it has to be called again.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }
            else
            {
                Log.i("GCM", "This device is not supported.");
            }
            isGcmSupported = false;
        }
        if (isGcmSupported)
        {
            gcmClient = GoogleCloudMessaging.getInstance(activity);
            registrationId = PreferenceStore.getInstance().getRegId(context);
            // An empty value means no id is stored yet; a stored id skips the whole fetch and
            // post.
            if (registrationId.isEmpty())
            {
                new AsyncTask() {
                    @Override
                    protected final void onPostExecute(Object result)
                    {
                        // doInBackground returns the String from fetchRegistrationId, so this cast
                        // holds.
                        final String gcmId = (String) result;
                        // Stops before any HTTP call, so an empty id is never posted to the
                        // server.
                        if (gcmId.isEmpty())
                        {
                            listener.onFailure("Registration Failed");
                            return;
                        }
                        JSONObject params = new JSONObject();
                        try
                        {
                            params.put("device_udid",
                                       PreferenceStore.getInstance().getUdid(
                                                                             activity));
                            params.put("app_id", DCConstants.appId);
                            params.put("app_key", DCConstants.appKey);
                            params.put("gcm_id", gcmId);
                            StringEntity entity = new StringEntity(params.toString());
                            ServerClient.getInstance().postJson(
                                                                activity,
                                                                DCServerSettings.registerGcmPath,
                                                                entity,
                                                                new AsyncHttpResponseHandler() {
                                                                    @Override
                                                                    public final void onSuccess(int statusCode, Header[] headers,
                                                                    byte[] responseBody)
                                                                    {
                                                                        // The body is not inspected here: any reply the
                                                                        // handler counts as success stores the id, and a
                                                                        // failed post leaves it unstored so the next
                                                                        // register call fetches and posts again.
                                                                        PreferenceStore
                                                                        .getInstance()
                                                                        .saveRegId(
                                                                                   activity,
                                                                                   gcmId);
                                                                        // The raw reply body is passed on unparsed.
                                                                        listener.onSuccess(new String(
                                                                                                      responseBody));
                                                                    }
                                                                    
                                                                    @Override
                                                                    public final void onFailure(int statusCode, Header[] headers,
                                                                    byte[] responseBody, Throwable error)
                                                                    {
                                                                        if (responseBody != null)
                                                                        {
                                                                            Log.i("Gcm",
                                                                                  new String(
                                                                                             responseBody));
                                                                        }
                                                                        // The server's error body is only logged; the
                                                                        // listener always gets the same fixed text.
                                                                        listener.onFailure("Registration Failed");
                                                                    }
                                                                });
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    private String fetchRegistrationId()
                    {
                        try
                        {
                            // gcmClient is normally set in register before the task starts; this
                            // guard covers the case where it is still null.
                            if (gcmClient == null)
                            {
                                gcmClient = GoogleCloudMessaging.getInstance(activity);
                            }
                            // If register throws, registrationId keeps the empty stored value, and
                            // onPostExecute reports a failure instead of posting it.
                            registrationId = gcmClient.register(DCConstants.senderId);
                        } catch (IOException e)
                        {
                            Log.i("GCM", "Error :" + e.getMessage());
                        }
                        return registrationId;
                    }
                    
                    @Override
                    protected final Object doInBackground(
                                                          Object[] arg)
                    {
                        // GoogleCloudMessaging.register blocks on the network, so it runs here on
                        // the background thread and not in onPostExecute on the main thread.
                        return fetchRegistrationId();
                    };
                }.execute("");
            }
        }
        else
        {
            // Reached after the dialog or the "not supported" log above; no listener method is
            // called on this path.
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }
}
