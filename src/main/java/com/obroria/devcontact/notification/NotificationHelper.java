/*
 * Builds the notification shown for a push message. It uses the app name as title, the message as
 * both short and expanded text, a small icon, an optional large icon and a bundled sound. Tapping
 * it opens DCSupportActivity with a "notification" flag in its extras. That tap action is attached
 * only when SupportRepository reports the user as registered; otherwise the notification only
 * shows and is dismissed.
 */
package com.obroria.devcontact.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.model.remote.SupportRepository;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;

public final class NotificationHelper {

	/**
	 * Created lazily by getInstance. createNotification is static and reads no instance state.
	 */
	public static NotificationHelper instance = null;

	private NotificationHelper() {

	}

	public static NotificationHelper getInstance() {

		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	public static Notification createNotification(Context currentContext,
			String notificationMessage) {
		// Intent to launch when notification is clicked
		Intent notifyIntent = new Intent(currentContext,
				DCSupportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("notification", true);
		notifyIntent.putExtras(bundle);
		// CLEAR_TOP reuses a DCSupportActivity already on the stack. NEW_TASK allows the launch
		// from a non-activity context such as the intent service.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending intent already issued for this
		// activity gets its extras refreshed rather than duplicated.
		PendingIntent notifyPendingIntent = PendingIntent.getActivity(
				currentContext, 0, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				currentContext)
				.setSmallIcon(AppResources.DrawableIds.notificationIcon)
				.setContentTitle(
						currentContext.getResources().getString(
								AppResources.StringIds.appName))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(
						notificationMessage))
				.setContentText(notificationMessage);
		String largeIconName = "ic_launcher_big";
		// getIdentifier returns 0 when no drawable named ic_launcher_big exists, so the large icon
		// is set only when the app bundles one.
		boolean hasIcon = currentContext.getResources().getIdentifier(largeIconName,
				"drawable", currentContext.getPackageName()) != 0;
		if (hasIcon)
			notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
					currentContext.getResources(), currentContext
							.getResources().getIdentifier("ic_launcher_big",
									"drawable", currentContext.getPackageName())));
		notificationBuilder.setSound(Uri.parse("android.resource://"
				+ currentContext.getPackageName() + "/"
				+ AppResources.RawIds.notificationSound));
		if (SupportRepository.getInstance().isRegistered(currentContext)) {
			notificationBuilder.setContentIntent(notifyPendingIntent);
		}
		notificationBuilder.setAutoCancel(true);
		return notificationBuilder.build();
	}
}
