/*
 * Exercises DCSupportActivity's new-issue form and ConversationFragment against two local servers:
 * SupportServer for HTTP calls and a WampRelay that the fragment's web socket reaches through
 * backupHostAddress. startConversation creates an issue through the form, waits for its topic id
 * in PreferenceStore, then opens support again to get the connected conversation. Tests publish
 * agent events to that topic on the relay and read what the app published back through
 * relay.events. Messages land both in the fragment's adapter and, through FaqDbHandler, in the
 * database, so tests check both.
 */
package com.obroria.devcontact.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import supportserver.SupportServer;
import supportserver.WampRelay;

/** Contact support, the live conversation, image upload and rating against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {
    SupportServer server;
    WampRelay relay;
    /**
     * Topic id of the current issue, set by startConversation and used to publish and read relay
     * events.
     */
    String topic;
    /**
     * Controller of the last opened support screen, kept so a test can run it to destroy.
     */
    ActivityController<DCSupportActivity> support;

    @Before
    public void startServers() throws Exception {
        server = new SupportServer(0, SupportServer.shippedFaqs());
        server.start();
        relay = new WampRelay(0).begin();
        DCServerSettings.activeBaseUrl = server.baseUrl();
        // The web socket host is the relay on loopback, given as host and port without a scheme.
        DCServerSettings.backupHostAddress = "127.0.0.1:" + relay.getPort();
        DCConstants.appId = "app-1";
        DCConstants.appKey = "key-1";
        DCConstants.senderId = "sender-1";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
    }

    @After
    public void stopServers() throws Exception {
        server.stop();
        relay.stop(1000);
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The condition is checked after each idle; if 10 s pass without it holding, the
        // AssertionError fails the test with "timed out".
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Unchecked cast: the caller's expected type decides T, so a wrong type fails only where the
     * result is used.
     */
    static <T> T fragment(DCSupportActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    DCSupportActivity openSupport() throws InterruptedException {
        // Replaces support each time, so only the latest screen can be driven through its
        // lifecycle.
        support = Robolectric.buildActivity(DCSupportActivity.class).setup();
        final DCSupportActivity activity = support.get();
        // The screen shows either the form, tagged NewConversation, or the conversation, tagged
        // Conversation; waiting for either covers both cases.
        settle(() -> fragment(activity, "NewConversation") != null || fragment(activity, "Conversation") != null);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the new-issue form and sends it. */
    static void submit(DCSupportActivity activity, String name, String email, String description) {
        type(activity, AppResources.Ids.nameInput, name);
        type(activity, AppResources.Ids.emailInput, email);
        type(activity, AppResources.Ids.descriptionInput, description);
        // The header's right button sends the form.
        activity.findViewById(AppResources.Ids.headerRightButton).performClick();
    }

    /** Creates an issue from the form and opens support again: the conversation, connected. */
    ConversationFragment startConversation() throws Exception {
        final DCSupportActivity form = openSupport();
        submit(form, "Ann", "ann@example.com", "The player stops at 10 minutes");
        // An empty topic id means the issue has not been created yet.
        settle(() -> !PreferenceStore.getTopicId(form).isEmpty());
        topic = PreferenceStore.getTopicId(form);
        // Opening support again with a topic stored gives the conversation fragment.
        final ConversationFragment conversation = fragment(openSupport(), "Conversation");
        // webSocket is null until the fragment starts connecting, so the null check must come
        // before isConnected.
        settle(() -> conversation.webSocket != null && conversation.webSocket.isConnected());
        return conversation;
    }

    static String event(String topic, int type, String text, String time, String extra) throws Exception {
        // extra is raw JSON members spliced into the object, e.g. "faqId":"11", before the common
        // fields are put; message_hash joins agent-, type and time so each event differs.
        return new JSONObject("{" + extra + "}").put("topic_id", topic).put("message_type", type).put("messageText", text)
                .put("msg_date_time", time).put("message_hash", "agent-" + type + time).toString();
    }

    JSONObject published(int type) throws Exception {
        // Scans the topic's events in the order the relay returns them and gives the first with
        // that message_type, or null.
        for (String event : relay.events(topic)) {
            if (new JSONObject(event).getInt("message_type") == type) return new JSONObject(event);
        }
        return null;
    }

    boolean hasPublished(int type) {
        try {
            // Rethrows the checked exception unchecked so the method fits a BooleanSupplier for
            // settle.
            return published(type) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The button of the conversation's row at position, as MessageAdapter wires it. */
    static View rowButton(ConversationFragment conversation, int position, int id) {
        ListView list = conversation.getView().findViewById(AppResources.Ids.messageList);
        // Builds a fresh row from the adapter instead of reading the ListView, so the row exists
        // even if the list has not laid it out, wired with the adapter's listeners.
        return conversation.adapter.getView(position, null, list).findViewById(id);
    }

    @Test
    public void anIssueCreatedFromTheFormOpensItsConversation() throws Exception {
        final DCSupportActivity form = openSupport();
        submit(form, "Ann", "ann@example.com", "The player stops at 10 minutes");
        // Submitting closes the form, so the wait ends once the activity is finishing.
        settle(form::isFinishing);

        topic = PreferenceStore.getTopicId(form);
        assertEquals("The player stops at 10 minutes", server.issues.topic(topic).getString("message"));
        assertEquals("Ann", server.issues.topic(topic).getString("name"));
        // The form starts DCFaqsActivity as it closes.
        assertEquals(DCFaqsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        ConversationFragment conversation = fragment(openSupport(), "Conversation");
        // The issue's description is the first and only message of the new conversation.
        assertEquals(1, conversation.adapter.getCount());
        assertEquals("The player stops at 10 minutes", ((DCMessageBO) conversation.adapter.getItem(0)).getText());
    }

    @Test
    public void theFormRefusesAnEmptyDescriptionAndABadEmail() throws Exception {
        DCSupportActivity form = openSupport();
        // An empty description gives an alert that names the missing field.
        submit(form, "Ann", "ann@example.com", "");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("description"));
        // Dismissed before the next submit so the email check can show its own alert.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        submit(form, "Ann", "ann@", "It stops");
        assertEquals("Please use a valid email address", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, no topic id is stored and the form stays open, so no issue was created.
        assertEquals("", PreferenceStore.getTopicId(form));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aSentMessageComesBackAsAnEventAndTheAgentsReplyIsStored() throws Exception {
        final ConversationFragment conversation = startConversation();
        View send = conversation.getView().findViewById(AppResources.Ids.sendButton);
        // Whitespace-only text keeps the send button disabled.
        type(conversation.getActivity(), AppResources.Ids.messageInput, "   ");
        assertTrue(!send.isEnabled());
        type(conversation.getActivity(), AppResources.Ids.messageInput, "Still stops");
        send.performClick();
        // A sent message is published to the relay as type 1.
        settle(() -> hasPublished(1));
        assertEquals("Still stops", published(1).getString("messageText"));

        // The agent's reply arrives through the relay as another type-1 event.
        relay.publish(topic, event(topic, 1, "Which file gives the null error?", "2099-01-01 10:00:00", ""));
        // Three stored messages: the issue text, the sent message and the reply.
        settle(() -> FaqDbHandler.getMessagesByTopic(topic).size() == 3);
        assertEquals(3, conversation.adapter.getCount());
        assertEquals("Which file gives the null error?", ((DCMessageBO) conversation.adapter.getItem(2)).getText());
        // The reply's msg_date_time becomes the stored last message time.
        assertEquals("2099-01-01 10:00:00", PreferenceStore.getLastMessageTime(conversation.getActivity()));
    }

    @Test
    public void theHistoryRequestFillsAnEmptyConversation() throws Exception {
        startConversation();
        // Destroys the screen so the next two events arrive with no client; deleting all messages
        // then leaves the database empty.
        support.pause().stop().destroy();
        relay.publish(topic, event(topic, 1, "Which file?", "2099-01-01 10:00:00", ""));
        relay.publish(topic, event(topic, 1, "Is it an MKV?", "2099-01-01 10:01:00", ""));
        FaqDbHandler.deleteAllMessages();

        // Reopening with no stored messages makes the fragment request the history, which yields
        // the two events in order and stores them.
        final ConversationFragment conversation = fragment(openSupport(), "Conversation");
        settle(() -> conversation.adapter.getCount() == 2);
        assertEquals("Is it an MKV?", ((DCMessageBO) conversation.adapter.getItem(1)).getText());
        assertEquals(2, FaqDbHandler.getMessagesByTopic(topic).size());
    }

    @Test
    public void reviewSolutionAndFaqLinkRowsAct() throws Exception {
        final ConversationFragment conversation = startConversation();
        Activity activity = conversation.getActivity();
        // The last argument supplies the fields each row type reads, such as faqId for type 200.
        relay.publish(topic, event(topic, 4, "Would you review us?", "2099-01-01 10:00:00", "\"review_request_status\":0"));
        // Count 2 is the issue message plus this type-4 row.
        settle(() -> conversation.adapter.getCount() == 2);
        relay.publish(topic, event(topic, 200, "See this FAQ", "2099-01-01 10:01:00", "\"faqId\":\"11\""));
        relay.publish(topic, event(topic, 6, "Did this solve it?", "2099-01-01 10:02:00", ""));
        // Four rows: the issue, then types 4, 200 and 6 at positions 1 to 3.
        settle(() -> conversation.adapter.getCount() == 4);

        // The button opens the app's store page by package name and publishes a type-5 event.
        rowButton(conversation, 1, AppResources.Ids.reviewButton).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        settle(() -> hasPublished(5));

        // The FAQ link row starts a screen with the FAQ id as the faqID extra.
        rowButton(conversation, 2, AppResources.Ids.viewFaqButton).performClick();
        assertEquals("11", shadowOf(activity).getNextStartedActivity().getStringExtra("faqID"));

        // Accepting the solution publishes type 7 with accept_solution_status 1, clears the stored
        // topic and shows the empty layout, whose button brings back the new-issue form.
        rowButton(conversation, 3, AppResources.Ids.primaryButton).performClick();
        settle(() -> hasPublished(7));
        assertEquals(1, published(7).getInt("accept_solution_status"));
        assertEquals("", PreferenceStore.getTopicId(activity));
        assertEquals(View.VISIBLE, conversation.getView().findViewById(AppResources.Ids.emptyLayout).getVisibility());
        conversation.getView().findViewById(AppResources.Ids.newConversationButton).performClick();
        settle(() -> fragment((DCSupportActivity) activity, "NewConversation") != null);
    }

    /** The picker's answer: one row whose _data is the picked file. */
    public static class Images extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads the path the test sets before
         * setup.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _data column, through which the picked Uri is resolved to a file path.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedImageIsUploadedAndShownInTheConversation() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        // Four known bytes, compared at the end with what the uploaded URL serves.
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        Images.path = picked.getPath();
        // Registers the provider under test.images, the authority of the Uri handed back as the
        // pick result.
        Robolectric.setupContentProvider(Images.class, "test.images");
        final ConversationFragment conversation = startConversation();
        Activity activity = conversation.getActivity();
        // A type-2 event asks for an image; issue_conversation_id ties the answer to it.
        relay.publish(topic, event(topic, 2, "Please send a screenshot", "2099-01-01 10:00:00", "\"issue_conversation_id\":\"c1\""));
        settle(() -> conversation.adapter.getCount() == 2);

        // The row's positive button starts an ACTION_PICK for result.
        rowButton(conversation, 1, AppResources.Ids.positiveButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned content Uri resolves to the temp file's path, shown as a third row holding
        // that local path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/1")));
        settle(() -> conversation.adapter.getCount() == 3);
        final DCMessageBO selected = (DCMessageBO) conversation.adapter.getItem(2);
        assertEquals(picked.getPath(), selected.getImgUrl());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no network the accept click shows the connection alert; restoring the saved
        // NetworkInfo lets the second click upload.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rowButton(conversation, 2, AppResources.Ids.imageAcceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to connect to internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        rowButton(conversation, 2, AppResources.Ids.imageAcceptButton).performClick();
        // The upload publishes type 3 and sets the row's image request status to 1.
        settle(() -> hasPublished(3));
        assertEquals(1, selected.getImageRequestStatus());
        // The published img_url must serve back the same four bytes.
        try (InputStream in = new URL(published(3).getString("img_url")).openStream()) {
            assertTrue(Arrays.equals(new byte[] {1, 2, 3, 4}, in.readAllBytes()));
        }
    }

    @Test
    public void aRatingReachesTheServer() throws Exception {
        final ConversationFragment conversation = startConversation();
        final RatingBar bar = conversation.getView().findViewById(AppResources.Ids.ratingBar);
        bar.setRating(4);
        // The wait ends when the bar is hidden, by which time the server holds rating 4 for this
        // topic.
        settle(() -> bar.getVisibility() == View.GONE);
        assertEquals(Integer.valueOf(4), server.issues.rating(topic));
    }
}
