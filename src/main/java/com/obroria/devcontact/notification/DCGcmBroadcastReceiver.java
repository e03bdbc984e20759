package com.obroria.devcontact.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Routes every incoming GCM broadcast explicitly to DCGcmIntentService and holds a wake lock until
 * that service calls completeWakefulIntent.
 */
public class DCGcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that DCGcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				DCGcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		Log.i("Received", "Received");
		setResultCode(Activity.RESULT_OK);
	}
}
