/*
 * Sends support requests to the server: a rating for a topic, an image upload and a new issue
 * message, each through ServerClient with the stored udid, device id and app credentials. JSON
 * requests go through postJson and the image goes through a multipart post. Each success handler
 * reads response_code and accepts one code, matched without regard to case: "101" for a rating,
 * "015" for an upload, which returns the server url, and "004" for a new issue, which returns its
 * topic_id. Other codes hand the server message to the failure callback. isRegistered decides from
 * stored preferences alone, without any request.
 */
package com.obroria.devcontact.model.remote;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.network.ServerClient;
import com.obroria.devcontact.presentation.callback.FeedbackCallback;
import com.obroria.devcontact.presentation.callback.ImageUploadListener;
import com.obroria.devcontact.presentation.callback.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SupportRepository
{
    private static SupportRepository instance = null;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SupportRepository getInstance()
    {
        if (instance == null)
        {
            instance = new SupportRepository();
        }
        return instance;
    }

    private SupportRepository()
    {}

    public final void rateTopic(final Context context, String ticketId, int rating, final FeedbackCallback callback)
    {
        JSONObject params = new JSONObject();
        try
        {
            Log.i("udid", CommonUtils.getInstance().getAndroidId(context));
            params.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            // The ticketId argument is sent under the key topicId.
            params.put("topicId", ticketId);
            // The rating is passed through as given; no range is enforced here.
            params.put("rating", rating);
            params.put("src", "android");
            params.put("device_id ", PreferenceStore.getInstance().getDeviceId(context));
            StringEntity entity = new StringEntity(params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.saveRatingPath, entity,
                                                new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        JSONObject response = new JSONObject(new String(responseBody));
                        // Only "101" counts as success; any other code passes the server message
                        // to onFailure.
                        if (response.getString("response_code").equalsIgnoreCase("101"))
                        {
                            callback.onSuccess(response.getString("message"));
                        }
                        else
                        {
                            callback.onFailure(response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    String errorMessage = "Unable to connect to internet";
                    if (responseBody != null)
                    {
                        // With no network ServerClient gives a null body, so the fixed text above
                        // is reported.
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

    // Registered unless login is required and no user e-mail is stored.
    public static boolean isRegistered(Context context)
    {
        if (PreferenceStore.getInstance().isLoginEnabled(context))
        {
            // Only an empty string fails here; any non-empty stored email counts as registered.
            return !PreferenceStore.getInstance().getCurUserEmail(context).isEmpty();
        }
        return true;
    }


    public final void uploadImage(final Context context, String filePath, String url, final ImageUploadListener listener)
    {
        RequestParams params = new RequestParams();
        // The file is not opened here; RequestParams.put throws FileNotFoundException when the
        // path does not exist, and the request is then never sent.
        File myFile = new File(filePath);
        try
        {
            params.put("image", myFile);
            params.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            params.put("src", "android");
            params.put("device_id ", PreferenceStore.getInstance().getDeviceId(context));
            // ticket_id ties the image to the topic id last saved in PreferenceStore, not to an
            // argument.
            params.put("ticket_id", PreferenceStore.getInstance().getTopicId(context));

            // url is a relative path, because postMultipart prefixes it with the active base URL.
            ServerClient.getInstance().postMultipart(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    Log.i("Image upload Response ", new String(responseBody));
                    try
                    {
                        JSONObject response = new JSONObject(new String(responseBody));
                        if (response.getString("response_code").equalsIgnoreCase("015"))
                        {
                            // On success the listener gets the url returned by the server, not the
                            // local file path.
                            listener.onSuccess(response.getString("url"));
                        }
                        else
                        {
                            listener.onFailure(response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A reply that is not JSON, or that lacks the keys read above, is handed
                        // on as raw text.
                        listener.onFailure(new String(responseBody));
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
                    listener.onFailure(errorMessage);
                }
            });
        }
        catch (FileNotFoundException e)
        {
            // Logs the exception text; no listener method is called on this path.
            Log.i("Image upload File", e.getMessage());
        }
    }


    public final void sendMessage(final Context context, String email, String message, String issue, final RequestCallback callback)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            // The server keys differ from the argument names: the message argument is sent as
            // name, and issue is sent as message.
            params.put("email", email);
            params.put("name", message);
            params.put("message", issue);
            params.put("src", "android");
            params.put("device_id ", PreferenceStore.getInstance().getDeviceId(context));
            StringEntity entity = new StringEntity(params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.createIssuePath, entity,
                                                new AsyncHttpResponseHandler(){
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        JSONObject response = new JSONObject(new String(responseBody));
                        // On "004" the id of the newly created topic is returned through
                        // onSuccess.
                        if (response.getString("response_code").equalsIgnoreCase("004"))
                        {
                            callback.onSuccess(response.getString("topic_id"));
                        }
                        else
                        {
                            callback.onFailure(response.getString("message"));
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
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
                    // With no network ServerClient gives a null body, so the fixed text is
                    // reported.
                    callback.onFailure(errorMessage);
                }
            });
        }
        catch (Exception e)
        {
        }
    }
}
