/*
 * Robolectric tests for online subtitles. Before each test, SubtitleServer starts a local HTTP
 * server on a free port, and OpenSubtitlesService.endpoint is pointed at its XML-RPC path, so the
 * app's subtitle requests reach it. One test hosts the language page in a bare AppCompatActivity;
 * the other opens VideoPlayerActivity on an empty file given a video track, with PlaybackService
 * bound in the same process, and walks from settings to the subtitle track list. Replies arrive on
 * other threads, so await polls a condition while idling the main looper.
 */
package com.obroria.playerxtreme.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.logic.OpenSubtitlesService;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.presentation.adapters.OptionsAdapter;
import com.obroria.playerxtreme.presentation.adapters.SubtitleListAdapter;
import com.obroria.playerxtreme.presentation.vlc.PlaybackService;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import subtitleserver.SubtitleServer;
import xmw.app.playerxtreme.R;

/** Online subtitles from the subtitle stand-in: the language page, and search and download in the player. */
@RunWith(RobolectricTestRunner.class)
public class OptionListFragmentTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and the real one is read back from the
        // server's address.
        server = SubtitleServer.start(0);
        // endpoint is a static field shared across the process, and it is set before any activity
        // is built.
        OpenSubtitlesService.endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/xml-rpc";
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times, 10 ms apart (about five seconds), and returns without error on
        // timeout, leaving the assertions after it to fail.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment of the given type, or null when there is none.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment;
        return null;
    }

    @Test
    public void theLanguagePageListsTheServiceLanguagesAndSavesTheChoice() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final OptionListFragment2 page = OptionListFragment.newInstance("Subtitle Language", false, null);
        // commitNow attaches the page synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ListView list = page.getView().findViewById(R.id.lv_options);
        // The language list is filled once the server's reply comes back.
        await(() -> list.getCount() > 0);

        List<KeyValueOption> languages = ((OptionsAdapter) list.getAdapter()).getOptions();
        assertEquals("French", languages.get(1).getKey());
        assertEquals(4, languages.size());
        // Choosing row 1 stores the language as "name,code": "French,fre".
        list.performItemClick(null, 1, 0);
        assertEquals("French,fre", PlayerPreferences.getSubLanguageId(activity));
    }

    @Test
    public void aSubtitleFoundOnlineIsDownloadedRecordedAndSelectedInThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        // Binding to PlaybackService returns this service's own binder, so the player and the test
        // use the same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class), service.onBind(null));
        File video = new File(app.getFilesDir(), "Night.of.the.Living.Dead.1968.mp4");
        video.createNewFile();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
        // Registers a 640x360 AVC track lasting 60 s (60_000_000 microseconds) for the file's
        // path, so the empty file reads as a one-minute video.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[0]);
        // mediaList is static in StoragePaths and is cleared before the player is built.
        StoragePaths.mediaList = null;
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Settings, the subtitle tab, then its "Subtitle Tracks" page.
        player.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = player.getSupportFragmentManager().findFragmentByTag("settingsDialog");
        dialog.getView().findViewById(R.id.tv_tab_subtitles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment subtitlePage = child(dialog, SettingsDialogFragment.SubtitlePageFragment.class);
        ((ListView) subtitlePage.getView().findViewById(R.id.lv_options)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = child(subtitlePage, OptionListFragment2.class).getView().findViewById(R.id.lv_options);
        final List<Subtitle> listed = ((SubtitleListAdapter) list.getAdapter()).getSubtitles();
        // More than one entry means the online result has been added after the first entry.
        await(() -> listed.size() > 1);

        // English is the language chosen by default: the Spanish file of the same film is not listed.
        Subtitle online = listed.get(listed.size() - 1);
        assertEquals(2, listed.size());
        assertEquals("Night.of.the.Living.Dead.1968.eng.srt", online.getSubtitleName());
        // Tapping row 1, the online file, starts its download; the service gains a second subtitle
        // track once it is loaded.
        list.performItemClick(null, 1, 0);
        await(() -> service.getSpuTracks() != null && service.getSpuTracks().length > 1);

        // The downloaded file holds SRT cue timings, marked by "-->".
        assertTrue(Files.readString(new File(online.getFilePath()).toPath()).contains("-->"));
        // Exactly one Subtitle record exists for the downloaded path.
        assertEquals(1, Subtitle.find(Subtitle.class, "file_Path=?", online.getFilePath()).size());
        assertTrue(service.getSpuTracks()[1].name.endsWith("Night.of.the.Living.Dead.1968.eng.srt"));
    }
}
