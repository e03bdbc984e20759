/*
 * Runs DCSupportActivity under Robolectric against a local SupportServer to check that push
 * registration saves an id in PreferenceStore and sends the same id to the server as the device's
 * gcm_id. It then feeds push broadcasts through the receiver and DCGcmIntentService to see which
 * of them post a notification and where that notification leads. Each step is driven by idling the
 * main looper, where the SDK's callbacks arrive.
 */
package com.obroria.devcontact.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import supportserver.SupportServer;

/** Push registration and a received push shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationStoresTheIdAndPostsItToTheServer() throws Exception {
        // Port 0 lets the server take a free port; baseUrl reports it, which is why activeBaseUrl
        // is set only after start.
        SupportServer server = new SupportServer(0, SupportServer.shippedFaqs());
        server.start();
        try {
            DCServerSettings.activeBaseUrl = server.baseUrl();
            DCConstants.senderId = "sender-1";
            // The ANDROID_ID is set so the server files the device under android-1, the key
            // server.device looks up.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
            Robolectric.buildActivity(DCSupportActivity.class).setup();
            // Polls every 20 ms for up to 10 s, idling the main looper each round, until a
            // registration id is saved; an empty id means registration has not finished.
            for (long end = System.currentTimeMillis() + 10000; PreferenceStore.getRegId(app).isEmpty(); Thread.sleep(20)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("xmw.app.playerxtreme:sender-1", PreferenceStore.getRegId(app));
            // The id kept on the device must be the one the server stored for this device as
            // gcm_id.
            assertEquals(PreferenceStore.getRegId(app), server.device("android-1").getString("gcm_id"));
        } finally {
            server.stop();
        }
    }

    /** Delivers a push as the push service does, and lets the service handle it. */
    Notification[] deliver(String target) {
        // Sends the broadcast a received push arrives as, with the app's package as category and a
        // JSON payload under the message extra; target is the only field the tests vary.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "{\"target\":\"" + target + "\",\"message\":\"Support replied\"}"));
        // Idling runs the receiver, which starts the intent service; Robolectric records that
        // start instead of running it, so the service is built and onHandleIntent called with the
        // same intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DCGcmIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far, so counts add up across calls within one test.
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void aPushForTheAppPostsANotificationThatOpensSupport() {
        // A push for another target posts nothing, which makes the next push the only
        // notification.
        assertEquals(0, deliver("another-app").length);

        Notification[] posted = deliver("godesk");
        assertEquals(1, posted.length);
        // Tapping the notification must open DCSupportActivity with the notification extra set to
        // true.
        Intent tap = shadowOf(posted[0].contentIntent).getSavedIntent();
        assertEquals(DCSupportActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification", false));
    }
}
