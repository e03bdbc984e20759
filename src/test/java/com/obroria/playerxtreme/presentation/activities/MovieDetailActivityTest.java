/*
 * Checks the movie detail screen under Robolectric against local HTTP servers from
 * OmdbServer.start. Each test points OmdbClient.baseUrl at the first server, opens
 * MovieDetailActivity with a MediaFile in the "mediaFile" extra, and waits for lookups or poster
 * loads. It then checks the shown texts, the rows saved in the database and the intents the
 * buttons start. Because baseUrl is static, @Before sets it again for every test, which also
 * undoes the unreachable address one test sets. There are two ways to wait: await polls a
 * condition while moving the main looper's clock, and awaitLookups drains AsyncTask's serial
 * executor before idling the main looper.
 */
package com.obroria.playerxtreme.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.api.OmdbClient;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import omdbserver.OmdbServer;
import xmw.app.playerxtreme.R;

/** The details of a tapped video, filled from the movie-info stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {
    /**
     * Filled by OmdbServer.start; element 0 answers the lookups and element 1 serves the poster
     * images, as their ports are used below.
     */
    private HttpServer[] servers;
    private String posters;

    @Before
    public void startServer() throws IOException {
        // Port 0 is passed, and the real ports are read back from each server's address
        // afterwards.
        servers = OmdbServer.start(0);
        OmdbClient.baseUrl = "http://127.0.0.1:" + servers[0].getAddress().getPort() + "/";
        posters = "127.0.0.1:" + servers[1].getAddress().getPort() + "/posters/";
    }

    @After
    public void stopServer() {
        // HttpServer.stop(0) closes without waiting for open exchanges, and every server the start
        // returned is stopped.
        for (HttpServer server : servers)
            server.stop(0);
    }

    /** Opens the screen as a tapped row does, with the file in the "mediaFile" extra. */
    private static MovieDetailActivity open(MediaFile mediaFile) {
        // setup() takes the activity through create, start and resume before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("mediaFile", mediaFile);
        return Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
    }

    private static String text(MovieDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls at most 300 times, each round sleeping 10 ms of real time and advancing the main
     * looper 10 ms, so it gives up after about three seconds; it never fails on its own, so
     * callers must assert afterwards.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            // The image loader batches its results on the Android clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A library file with media info, as the scanner leaves it. */
    private static MediaFile libraryFile(String name) throws IOException {
        // The empty file is created so the path exists on disk; createNewFile leaves an existing
        // file alone.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        video.createNewFile();
        MediaFile mediaFile = new MediaFile(video.getPath());
        MediaInfo mediaInfo = new MediaInfo();
        // The MediaInfo row is saved before it is set on the file and the file is saved last, so
        // both rows can be read back by id in the tests.
        mediaInfo.save();
        mediaFile.setMediaInfo(mediaInfo);
        mediaFile.save();
        return mediaFile;
    }

    /** The stand-in's posters are 100 x 148. */
    private static boolean showsPoster(MovieDetailActivity activity, int id) {
        Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
        // Only a bitmap 148 pixels high counts, so a default drawable in the view doesn't pass.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getHeight() == 148;
    }

    @Test
    public void aKnownTitleIsShownWithItsPosterAndSavedWithTheFile() throws Exception {
        final MediaFile stored = libraryFile("Night of the Living Dead.mp4");
        // A new MediaFile with the stored path is handed over, not the stored one, so the lookup
        // result has to reach the stored row, which is read by its id below.
        final MovieDetailActivity activity = open(new MediaFile(stored.getPath()));
        // The year only appears once the lookup has answered.
        await(() -> text(activity, R.id.video_title).contains("1968"));
        await(() -> showsPoster(activity, R.id.iv_video_thumbnail) && showsPoster(activity, R.id.iv_poster));
        // await returns silently on timeout, so both posters are asserted here.
        assertTrue(showsPoster(activity, R.id.iv_video_thumbnail) && showsPoster(activity, R.id.iv_poster));

        assertEquals("Night of the Living Dead (1968)", text(activity, R.id.video_title));
        assertEquals("George A. Romero", text(activity, R.id.tv_movie_director));
        MediaFile saved = MediaFile.findById(MediaFile.class, stored.getId());
        assertEquals("tt9000001", saved.getOmdbInfo().getImdbId());
        assertEquals("https://" + posters + "tt9000001_SX600.png",
                MediaInfo.findById(MediaInfo.class, saved.getMediaInfo().getId()).getThumbnail());
    }

    /** Lookups run on AsyncTask's serial executor: this returns once they have answered. */
    private static void awaitLookups() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the countdown runs only after
        // the lookups queued before it; the wait is capped at five seconds and its result ignored,
        // and idling the main looper then delivers their results.
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        answered.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownTitleShowsTheFilesOwnInfoAndIsNotAskedAgain() throws Exception {
        // The Phone tab's list binds the file, which asks for its info.
        final MediaFile listed = libraryFile("holiday 2019.mp4");
        // parseItem with an empty callback starts the same lookup a list bind does.
        listed.parseItem(parsed -> { });
        awaitLookups();
        MovieDetailActivity activity = open(new MediaFile(listed.getPath()));
        // The screen queues its own lookup, so the queue is drained a second time.
        awaitLookups();

        assertEquals("holiday 2019", text(activity, R.id.video_title));
        // With no match, the director label and text show the file's location instead.
        assertEquals("Location:", text(activity, R.id.tv_director_label));
        assertEquals(listed.getPath(), text(activity, R.id.tv_movie_director));

        // A play records its date; the list binding the file again keeps it.
        activity.findViewById(R.id.fb).performClick();
        long played = MediaFile.findById(MediaFile.class, listed.getId()).getAccessDate();
        assertTrue(played > 0);
        listed.parseItem(parsed -> { });
        awaitLookups();
        MediaFile saved = MediaFile.findById(MediaFile.class, listed.getId());
        // The second bind must not overwrite the stored access date, and the title stays null, so
        // no match was saved.
        assertEquals(played, saved.getAccessDate());
        assertNull(saved.getOmdbInfo().getTitle());
    }

    @Test
    public void playAndImdbButtonsStartThePlayerAndTheTitlePage() throws Exception {
        final MovieDetailActivity activity = open(libraryFile("Nosferatu.mp4"));
        await(() -> text(activity, R.id.video_title).contains("1922"));

        activity.findViewById(R.id.fb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the file's URI path as its data.
        assertEquals(new File(activity.getFilesDir(), "Nosferatu.mp4").toURI().getPath(), play.getData().getPath());
        activity.findViewById(R.id.rlt_imdb_vote).performClick();
        Intent imdb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        // The IMDb address is built from the looked-up id tt9000002.
        assertEquals("http://www.imdb.com/title/tt9000002", imdb.getDataString());
    }

    @Test
    public void theImdbBlockOfAFileShownWithoutInfoOpensNothing() throws Exception {
        // The movie-info service can't be reached, so the file's own info stays.
        OmdbClient.baseUrl = "http://127.0.0.1:1/";
        MovieDetailActivity activity = open(libraryFile("Metropolis.mp4"));
        awaitLookups();
        assertEquals("Location:", text(activity, R.id.tv_director_label));

        activity.findViewById(R.id.rlt_imdb_vote).performClick();
        // No started intent means the click did nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anotherMatchChosenFromTheSearchListIsShown() throws Exception {
        // This file is neither created on disk nor saved, and its OmdbInfo is set directly, so the
        // screen shows it as soon as it opens.
        MediaFile mediaFile = new MediaFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "The General.mkv").getPath());
        OmdbInfo wrong = new OmdbInfo();
        wrong.setTitle("Some Other Film");
        wrong.setPosterLink("N/A");
        mediaFile.setOmdbInfo(wrong);
        final MovieDetailActivity activity = open(mediaFile);
        // No year was set, so the title ends in empty parentheses.
        assertEquals("Some Other Film ()", text(activity, R.id.video_title));

        activity.findViewById(R.id.iv_change_metadata).performClick();
        // The search list is a dialog fragment found by the tag "MedtDetaList" once it is added.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("MedtDetaList") != null);
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MedtDetaList");
        ((ListView) list.getView().findViewById(R.id.lv_playlist)).performItemClick(null, 0, 0);
        assertEquals("The General (1926)", text(activity, R.id.video_title));
    }
}
