/*
 * Talks to the server about FAQ content: sendFaqFeedback posts one feedback value for one FAQ, and
 * fetchFaqs pulls FAQ sections and merges them into the local database. Both requests carry the
 * stored udid and device id plus the app credentials, and both go through ServerClient, which
 * reports an offline device as a failure with a null body. Feedback succeeds only on response_code
 * "011", matched without regard to case. A fetch that reaches the server always ends in onLoaded
 * with every section FaqDbHandler then holds, so a body that fails to parse still delivers the
 * cached sections; only a transport failure goes to onError.
 */
package com.obroria.devcontact.model.remote;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.model.faq.FaqResponse;
import com.obroria.devcontact.model.faqparser.FaqParser;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.DateUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.network.ServerClient;
import com.obroria.devcontact.presentation.callback.FaqCallback;
import com.obroria.devcontact.presentation.callback.FeedbackCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaqRepository
{
    private static FaqRepository instance = null;
    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static FaqRepository getInstance()
    {
        if (instance == null)
        {
            instance = new FaqRepository();
        }
        return instance;
    }
    private FaqRepository()
    {}
    
    public final void sendFaqFeedback(final Context context, String faqId, int feedback, final FeedbackCallback callback)
    {
        JSONObject params = new JSONObject();
        try
        {
            // Only the Android ID is logged; the body itself uses the udid kept in
            // PreferenceStore.
            Log.i("udid", CommonUtils.getInstance().getAndroidId(context));
            params.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            params.put("faq_id", faqId);
            // The feedback int is sent exactly as given; no range is checked here.
            params.put("feedback", feedback);
            params.put("src", "android");
            params.put("device_id ", PreferenceStore.getInstance().getDeviceId(context));
            StringEntity entity = new StringEntity(params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.updateFeedbackPath, entity,
                                                new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        // A body that is not JSON, or that lacks response_code or message, throws
                        // JSONException and is handed to onFailure as raw text.
                        JSONObject response = new JSONObject(new String(responseBody));
                        if (response.getString("response_code").equalsIgnoreCase("011"))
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
    
    
    public final void fetchFaqs(final Context context, final FaqCallback callback)
    {
        JSONObject params = new JSONObject();
        try
        {
            Log.i("udid", CommonUtils.getInstance().getAndroidId(context));
            params.put("device_udid", PreferenceStore.getInstance().getUdid(context));
            params.put("app_id", DCConstants.appId);
            params.put("app_key", DCConstants.appKey);
            params.put("src", "android");
            params.put("device_id ", PreferenceStore.getInstance().getDeviceId(context));
            params.put("platform", "android");
            // modified_date is the last stored sync time formatted by DateUtils; that time
            // advances only in onSuccess below, after a body has parsed.
            params.put("modified_date", DateUtils.getInstance().formatDate(PreferenceStore.getInstance().getLastSyncTime(context)));
            StringEntity entity = new StringEntity(params.toString());
            Log.i("GetFaqs","started");
            Log.i("params ",params.toString());
            ServerClient.getInstance().postJson(context, DCServerSettings.getFaqsPath,
                                                entity, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    Log.i("responseBody ", new String(responseBody));

                    // The sync time is taken before parsing and stored only when the body parsed,
                    // so a failed fetch leaves modified_date where it was.
                    long syncTime = DateUtils.getInstance().getCurrentTime();

                    FaqParser parser = FaqParser.getInstance();
                    // The parser returns null for a body it cannot read, and that case takes the
                    // else branch without touching the database.
                    FaqResponse faqs = parser.parse(new String(responseBody));

                    if (faqs != null)
                    {
                        Log.i("DCFaqBL/faqsList ", faqs.getSections() + "");
                        PreferenceStore.getInstance().saveLastSyncTime(context, syncTime);

                        // syncSections merges the parsed sections into the database; the callback
                        // below then reads the whole table back, not only what this response held.
                        FaqDbHandler.getInstance().syncSections(faqs);

                    }
                    else
                    {
                        Log.i("DCFaqsBl-section ", "list section is null");
                    }

                    // Runs on both branches, so callers get the cached sections even when this
                    // response was unparseable.
                    callback.onLoaded(FaqDbHandler.getInstance().getAllSections());
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    String errorMessage = "Unable to connect to internet";
                    if (responseBody != null)
                    {
                        errorMessage = new String(responseBody);
                    }
                    // Only transport failures, including no network, reach onError, and they leave
                    // the last sync time unchanged.
                    callback.onError(errorMessage);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
