/*
 * Runs each push intent handed over by the wakeful receiver on a worker thread and keeps only
 * regular messages. A JSON "message" extra whose "target" is "godesk" becomes a system
 * notification built by NotificationHelper. Send-error and deleted notices are matched but do
 * nothing. After the type checks it calls completeWakefulIntent to release the wake lock the
 * receiver took.
 */
package com.obroria.devcontact.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

public class DCGcmIntentService extends IntentService {

	/**
	 * A fixed id, so each new notification replaces the one still showing instead of stacking.
	 */
	public final int notificationId = 1;
	private NotificationManager notificationManager;

	public DCGcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Send errors and deleted
			 * message notices are ignored; only regular GCM messages are
			 * handled.
			 */

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i("Intent service",
						"Completed work @ " + SystemClock.elapsedRealtime());
				// Example: an extra of {"target":"godesk","message":"Hi"} posts a notification
				// with the text "Hi". Any other target, or no "target" key, posts nothing.
				if (extras.containsKey("message")) {
					if (extras.get("message") != null
							&& !extras.getString("message").isEmpty()) {
						try {
							JSONObject message = new JSONObject(
									extras.getString("message"));
							if (message.has("target")) {
								if (message.getString("target").equals("godesk")) {
									String msg = message.getString("message");
									notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
									Notification notification = NotificationHelper
											.getInstance()
											.createNotification(this, msg);
									notificationManager.notify(notificationId,
											notification);
								}
							}
						} catch (JSONException e) {
							// A malformed JSON payload is only logged, and the method still goes
							// on to release the wake lock.
							e.printStackTrace();
						}
					}
				}
				Log.i("Intent service", "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		DCGcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
