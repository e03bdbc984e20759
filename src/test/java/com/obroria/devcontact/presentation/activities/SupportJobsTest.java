/*
 * Drives the FAQ screens and device registration end to end under Robolectric. Each test starts a
 * local SupportServer on a free port, points DCServerSettings at it, sets app credentials and
 * ANDROID_ID, and builds a plain host Activity. DevContactAPI calls on that host only record an
 * Intent, so started() builds DCFaqsActivity from it, and settle() idles the main looper until the
 * network work shows up in views, alerts, PreferenceStore or the server's records. Some tests swap
 * in a one-route HttpServer or a Geocoder shadow to reach failure and location paths.
 */
package com.obroria.devcontact.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.api.DevContactAPI;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.model.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import supportserver.SupportServer;

/** The FAQ screens, FAQ feedback and device registration, started as the host app starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    SupportServer server;
    Activity host;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // shippedFaqs() serves the data the assertions count on: three sections and seven FAQs in
        // all.
        server = new SupportServer(0, SupportServer.shippedFaqs());
        server.start();
        DCServerSettings.activeBaseUrl = server.baseUrl();
        DCConstants.appId = "app-1";
        DCConstants.appKey = "key-1";
        DCConstants.senderId = "sender-1";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // The host stays resumed through the test, so getNextStartedActivity can pick up each
        // Intent the SDK asks it to start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // DialogUtils shows no alert while the one it showed last is up: close this test's dialogs.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Sleeps 20 ms between rounds so background threads get time to post their results to the
        // main looper before the next idle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Starts the FAQ activity that the last DevContactAPI call asked for. */
    DCFaqsActivity started() {
        // Takes the next recorded start, so each call consumes one Intent in the order the SDK
        // made them.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DCFaqsActivity.class, intent).setup().get();
    }

    /** Starts the FAQ home and waits for the server's three sections. */
    DCFaqsActivity faqHome() throws InterruptedException {
        DevContactAPI.getInstance().startFaqs(host);
        DCFaqsActivity activity = started();
        // Three is the section count the server serves; a lower count means the sync has not
        // finished.
        settle(() -> count(activity, AppResources.Ids.sectionList) == 3);
        return activity;
    }

    static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // -1 tells a list that is not inflated or has no adapter yet apart from one that is empty.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void click(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // performItemClick with a null view still calls the list's item click listener with that
        // position.
        list.performItemClick(null, position, 0);
    }

    /** Whether the last alert shown says message. */
    static boolean alert(String message) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null", so the equals check never throws.
        return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    static int background(Activity activity, int id) {
        // The cast assumes the view's background is a plain ColorDrawable, which the theme colour
        // checks rely on.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Opens one FAQ as DevContactAPI.showFaq does and waits for its feedback question. */
    DCFaqsActivity shownFaq(String id) throws Exception {
        DevContactAPI.getInstance().showFaq(host, id);
        DCFaqsActivity activity = started();
        // Waits for the prompt text, which appears once the FAQ is shown.
        settle(() -> "Was this helpful ?".equals(text(activity, AppResources.Ids.Y)));
        return activity;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Gives null for a missing view or one that is not a TextView, so settle conditions can
        // poll before the layout exists.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void faqHomeListsTheServersSectionsAndKeepsThemWhenTheServerIsGone() throws Exception {
        DCFaqsActivity home = faqHome();
        // The header takes ThemeConfig's background colour.
        assertEquals(ThemeConfig.getInstance().getBackgroundColor(), background(home, AppResources.Ids.headerLayout));
        // With the server gone, the next start must still show the sections saved by the first
        // one.
        server.stop();

        DevContactAPI.getInstance().startFaqs(host);
        DCFaqsActivity again = started();
        // The three sections are there before any idling, so they come from the database rather
        // than the network.
        assertEquals(3, count(again, AppResources.Ids.sectionList));
        settle(() -> alert("Unable to connect to internet"));
        // The failed refresh leaves the stored sections in place.
        assertEquals(3, count(again, AppResources.Ids.sectionList));
    }

    @Test
    public void searchOnTheFaqHomeNarrowsTheFaqsAndOpensOne() throws Exception {
        DCFaqsActivity activity = faqHome();
        // Clicking the search bar switches the home to the FAQ list, which starts with all seven
        // FAQs.
        activity.findViewById(AppResources.Ids.searchBar).performClick();
        assertEquals(7, count(activity, AppResources.Ids.faqList));

        ((EditText) activity.findViewById(AppResources.Ids.searchInput)).setText("subtitle");
        // Filtering runs on setText without idling; two of the seven FAQs match subtitle.
        assertEquals(2, count(activity, AppResources.Ids.faqList));
        // Opening the second match leads to the shown FAQ.
        click(activity, AppResources.Ids.faqList, 1);
        settle(() -> "Was this helpful ?".equals(text(activity, AppResources.Ids.Y)));
    }

    @Test
    public void aSectionListsItsFaqs() throws Exception {
        DCFaqsActivity activity = faqHome();
        // Position 1 is the section that holds two FAQs and whose title is Subtitles.
        click(activity, AppResources.Ids.sectionList, 1);
        settle(() -> count(activity, AppResources.Ids.L) == 2);
        assertEquals("Subtitles", text(activity, AppResources.Ids.c));
        assertEquals(ThemeConfig.getInstance().getBackgroundColor(), background(activity, AppResources.Ids.R));
    }

    @Test
    public void allFaqsAreListedAndSearched() throws Exception {
        // Builds the screen directly with the showAllFaqs extra instead of going through
        // DevContactAPI, so started() is not used.
        DCFaqsActivity activity = Robolectric.buildActivity(DCFaqsActivity.class,
                new Intent(app, DCFaqsActivity.class).putExtra("showAllFaqs", true)).setup().get();
        settle(() -> count(activity, AppResources.Ids.faqList) == 7);
        assertEquals(ThemeConfig.getInstance().getBackgroundColor(), background(activity, AppResources.Ids.headerLayout));

        activity.findViewById(AppResources.Ids.searchOpenButton).performClick();
        ((EditText) activity.findViewById(AppResources.Ids.searchInput)).setText("STREAM");
        // Upper-case STREAM still matches one FAQ, so the search ignores case.
        assertEquals(1, count(activity, AppResources.Ids.searchResultList));
        // Opening the result shows that FAQ's title.
        click(activity, AppResources.Ids.searchResultList, 0);
        settle(() -> "How do I open a stream URL?".equals(text(activity, AppResources.Ids.c)));
    }

    @Test
    public void aShownFaqSendsItsFeedbackToTheServer() throws Exception {
        // faqHome runs first so registration and the FAQ sync finish and FAQ 21 is stored before
        // it is shown.
        faqHome();
        DCFaqsActivity activity = shownFaq("21");
        assertEquals(ThemeConfig.getInstance().getBackgroundColor(), background(activity, AppResources.Ids.R));

        // The click sends helpful feedback: the server records 1 for this device and FAQ, and the
        // stored FAQ keeps 1 too.
        activity.findViewById(AppResources.Ids.q).performClick();
        settle(() -> "You found this helpful.".equals(text(activity, AppResources.Ids.Y)));
        assertEquals(Integer.valueOf(1), server.feedback("android-1", "21"));
        assertEquals(1, FaqDbHandler.getFaqById("21").getHelpful());
    }

    @Test
    public void feedbackThatFailsLeavesTheFaqUnanswered() throws Exception {
        faqHome();
        DCFaqsActivity activity = shownFaq("11");

        // The server no longer knows the device: it answers with another code than "011".
        PreferenceStore.saveUdid(app, "unknown");
        // The alert text is the message the server sent back.
        activity.findViewById(AppResources.Ids.i).performClick();
        settle(() -> alert("Unknown device"));

        // Dropping the active network makes the next attempt end in the connection alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(AppResources.Ids.i).performClick();
        settle(() -> alert("Unable to connect to internet"));

        // Neither failure changes the prompt or the stored helpful value, which stays -1, and the
        // server holds no feedback for FAQ 11.
        assertEquals("Was this helpful ?", text(activity, AppResources.Ids.Y));
        assertEquals(-1, FaqDbHandler.getFaqById("11").getHelpful());
        assertNull(server.feedback("android-1", "11"));
    }

    @Test
    public void anFaqAnswerThatFailsToParseKeepsTheLastSyncTime() throws Exception {
        // The replacement server serves a FAQ with only an id, which FaqParser rejects.
        server.stop();
        server = new SupportServer(0, "{\"faq_sections\":[{\"id\":\"1\",\"faqs\":[{\"id\":\"11\"}]}]}");
        server.start();
        DCServerSettings.activeBaseUrl = server.baseUrl();
        DevContactAPI.getInstance().startFaqs(host);
        DCFaqsActivity activity = started();
        // The error icon may not exist until the layout is inflated, hence the null check before
        // reading its visibility.
        settle(() -> activity.findViewById(AppResources.Ids.errorIcon) != null
                && activity.findViewById(AppResources.Ids.errorIcon).getVisibility() == View.VISIBLE);
        // A last sync time of 0 shows that the failed parse recorded no sync.
        assertEquals(0, PreferenceStore.getLastSyncTime(app));
    }

    @Test
    public void aFeedbackAnswerWithoutACodeShowsTheFailure() throws Exception {
        faqHome();
        DCFaqsActivity activity = shownFaq("11");

        // An answer with no response code must come out as a failure, with the raw answer as the
        // alert text.
        String answer = "{\"message\":\"Feedback saved\"}";
        // answering also repoints activeBaseUrl, so the feedback click goes to this server while
        // the shown FAQ stays as loaded from the first one.
        HttpServer other = answering(answer);
        try {
            activity.findViewById(AppResources.Ids.q).performClick();
            settle(() -> alert(answer));
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            other.stop(0);
        }
    }

    @Test
    public void firstStartRegistersTheDeviceAndALaterStartReportsItSeen() throws Exception {
        faqHome();
        // The first start registers the device; the server assigns device_id 1, and the SDK stores
        // both the udid taken from ANDROID_ID and that id.
        assertEquals("1", server.device("android-1").getString("device_id"));
        assertEquals("android-1", PreferenceStore.getUdid(app));
        assertEquals("1", PreferenceStore.getDeviceId(app));
        // Registration alone does not report the device as seen.
        assertFalse(server.device("android-1").has("last_seen"));

        // A second start with a stored udid reports the device seen and keeps the same device_id
        // instead of registering again.
        DevContactAPI.getInstance().startFaqs(host);
        started();
        settle(() -> server.device("android-1").has("last_seen"));
        assertEquals("1", server.device("android-1").getString("device_id"));
    }

    @Test
    public void aRefusedRegistrationShowsNoContent() throws Exception {
        // An empty appKey makes the server refuse registration with the message checked below.
        DCConstants.appKey = "";
        DevContactAPI.getInstance().startFaqs(host);
        DCFaqsActivity activity = started();
        settle(() -> alert("device_udid, app_id and app_key are required"));
        // No udid is saved and the section list is never inflated.
        assertEquals("", PreferenceStore.getUdid(app));
        assertNull(activity.findViewById(AppResources.Ids.sectionList));
    }

    /** A server that answers every request with answer, and the SDK pointed at it. */
    static HttpServer answering(String answer) throws Exception {
        // Binds to loopback on a free port; a backlog of 0 leaves the system default.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // The length is answer.length(), so the answer must be ASCII for the char count to
            // match the UTF-8 bytes written.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        other.start();
        // Every path falls under the root context, so whatever the SDK appends to this base URL
        // gets the same answer.
        DCServerSettings.activeBaseUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/server/";
        return other;
    }

    @Test
    public void aRegistrationAnswerWithoutTheDeviceShowsTheFailure() throws Exception {
        // A registration answer with a code but no device data is shown as a failure with the raw
        // answer.
        String answer = "{\"response_code\":\"001\",\"message\":\"Device registered\"}";
        HttpServer other = answering(answer);
        try {
            DevContactAPI.getInstance().startFaqs(host);
            started();
            settle(() -> alert(answer));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aClosedFaqScreenStopsItsLocationUpdates() throws Exception {
        DevContactAPI.getInstance().startFaqs(host);
        // The controller is kept so the lifecycle can be run through to destroy later.
        ActivityController<DCFaqsActivity> controller =
                Robolectric.buildActivity(DCFaqsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        settle(() -> count(controller.get(), AppResources.Ids.sectionList) == 3);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Once set up, the activity is registered as a location listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(controller.get()));

        // After destroy the activity must no longer be registered.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(controller.get()));
    }

    /** The device's geocoder, which knows the country of every place. */
    @Implements(Geocoder.class)
    public static class GermanGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns a single address with country
            // code DE.
            Address address = new Address(Locale.GERMANY);
            address.setCountryCode("DE");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GermanGeocoder.class)
    public void aLocationChangeSendsTheInstallUpdate() throws Exception {
        faqHome();
        // The shadow ignores the coordinates, so any location gives DE.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.40);
        // simulateLocation hands the fix to the registered listeners, the activity among them.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        // The geocoded country is stored and sent to the server in the install update along with
        // the app version.
        settle(() -> "DE".equals(PreferenceStore.getCountryCode(app)));
        assertEquals("DE", server.device("android-1").getString("country"));
        assertEquals("1.0.15", server.device("android-1").getString("dev_app_ver"));
    }
}
