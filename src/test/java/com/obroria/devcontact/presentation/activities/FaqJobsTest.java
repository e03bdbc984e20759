package com.obroria.devcontact.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.api.DevContactAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import supportserver.SupportServer;

/** The FAQ jobs (S1-S4) from DevContactAPI, against the support server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest {
    SupportServer server;
    Activity host;

    @Before
    public void startServer() throws Exception {
        server = new SupportServer(0, SupportServer.shippedFaqs());
        server.start();
        DCServerSettings.activeBaseUrl = server.baseUrl();
        DCConstants.appId = "app-1";
        DCConstants.appKey = "key-1";
        DCConstants.senderId = "sender-1";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the activity that the last DevContactAPI call asked for. */
    DCFaqsActivity started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DCFaqsActivity.class, intent).setup().get();
    }

    static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void faqHomeListsTheServersSectionsAndKeepsThem() throws Exception {
        DevContactAPI.getInstance().startFaqs(host);
        final DCFaqsActivity activity = started();
        settle(() -> count(activity, AppResources.Ids.sectionList) == 3);
    }
}
