/*
 * Robolectric tests of VideoPlayerActivity driving one PlaybackService. setUp creates the service
 * itself and makes every bindService to PlaybackService receive that service's binder. Every
 * activity a test builds, even after an earlier one is destroyed, therefore controls the same
 * object, and the assertions read its state. Videos are empty files whose tracks are registered
 * with ShadowMediaExtractor. Tests start the player from StartActivity hand-overs or plain VIEW
 * intents, press its buttons, pick rows in its settings and play-list dialogs, or run its
 * lifecycle. They advance the main looper's clock where playback time matters.
 */
package com.obroria.playerxtreme.presentation.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.StartActivity;
import com.obroria.playerxtreme.presentation.adapters.OptionListAdapter;
import com.obroria.playerxtreme.presentation.adapters.SubtitleListAdapter;
import com.obroria.playerxtreme.presentation.fragments.AudioSettingsFragment;
import com.obroria.playerxtreme.presentation.fragments.OptionListFragment2;
import com.obroria.playerxtreme.presentation.fragments.SettingsDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import xmw.app.playerxtreme.R;

/** The player screen on PlaybackService: hand-over, return, controls, settings, play list, resume. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private Application app;
    private PlaybackService service;
    private File first, second;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate; the binder it returns for a null
        // intent is what every later bind receives.
        service = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        first = video("first.mp4");
        second = video("second.mp4");
        // The static play list would otherwise carry over from an earlier test in the same JVM.
        StoragePaths.mediaList = null;
    }

    /** A file on disk that Android's extractor reads as one minute of video with two audio tracks. */
    private File video(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // An empty file is enough: the extractor answers from the tracks registered for this path,
        // giving index 0 to video, 1 to stereo AAC and 2 to six-channel AC3.
        new FileWriter(file).close();
        DataSource source = DataSource.toDataSource(file.getPath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // KEY_DURATION is in microseconds, so 60,000,000 is one minute.
        video.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
        ShadowMediaExtractor.addTrack(source, video, new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/ac3", 48000, 6), new byte[0]);
        return file;
    }

    private ActivityController<VideoPlayerActivity> player(Intent intent) {
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first fragment of that type among the manager's current fragments, or null when
     * there is none.
     */
    private static Fragment fragment(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments())
            if (type.isInstance(fragment))
                return fragment;
        return null;
    }

    @Test
    public void aVideoHandedOverByAnotherAppPlaysInThePlayer() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(first), "video/mp4");
        // StartActivity is only created; the test reads the intent it starts and feeds that to a
        // new player, so the hand-over is checked exactly as sent.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, view).create().get();

        Intent handOver = shadowOf(start).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), handOver.getComponent().getClassName());
        player(handOver);
        assertEquals(Uri.fromFile(first).toString(), service.getCurrentMediaLocation());
        assertTrue(service.isPlaying());
    }

    @Test
    public void showPlayerBringsBackWhatIsPlaying() {
        player(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first)));
        // Five seconds of clock let playback move before the player is brought back.
        idleFor(5000);

        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(VideoPlayerActivity.ACTION_SHOW_PLAYER)).create().get();
        Intent show = shadowOf(start).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), show.getComponent().getClassName());
        // Showing the player reorders a running player screen to the front.
        assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // The play list names only the second file, yet the service is expected to keep the first
        // one at its position past five seconds, so showing the player does not restart from the
        // list.
        StoragePaths.mediaList = new ArrayList<>(Arrays.asList(new MediaFile(second.getPath())));
        player(show);
        assertEquals(Uri.fromFile(first).toString(), service.getCurrentMediaLocation());
        assertTrue(service.getMediaPlayer().getTime() >= 5000);
    }

    @Test
    public void playPauseButtonTogglesTheService() {
        VideoPlayerActivity activity = player(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).get();
        View button = activity.findViewById(R.id.iv_play_pause);

        // Playback is running after setup, so the first click pauses and the second resumes.
        button.performClick();
        assertFalse(service.isPlaying());
        button.performClick();
        assertTrue(service.isPlaying());
    }

    @Test
    public void audioTrackAndSubtitleFileChosenInTheSettingsReachTheService() throws IOException {
        // A one-cue SRT file in the files folder, beside the video; it is found later by name, not
        // by position.
        new FileWriter(new File(app.getFilesDir(), "english.srt")).append("1\n00:00:01,000 --> 00:00:02,000\nHi\n").close();
        VideoPlayerActivity activity = player(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).get();
        activity.findViewById(R.id.iv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsDialogFragment dialog = (SettingsDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("settingsDialog");

        // Row 0 is "Disable"; row 2 is the second audio track, index 2 in the file.
        AudioSettingsFragment audio = (AudioSettingsFragment) fragment(dialog.getChildFragmentManager(), AudioSettingsFragment.class);
        ListView tracks = audio.getView().findViewById(R.id.lv_options);
        tracks.performItemClick(null, 2, 0);
        assertEquals(2, service.getMediaPlayer().getAudioTrack());

        dialog.getView().findViewById(R.id.tv_tab_subtitles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment subtitlePage = fragment(dialog.getChildFragmentManager(), SettingsDialogFragment.SubtitlePageFragment.class);
        ((ListView) subtitlePage.getView().findViewById(R.id.lv_options)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        OptionListFragment2 subtitleTracks = (OptionListFragment2) fragment(subtitlePage.getChildFragmentManager(), OptionListFragment2.class);
        ListView subtitles = subtitleTracks.getView().findViewById(R.id.lv_options);
        int row = -1;
        for (int i = 0; i < subtitles.getCount(); i++)
            if ("english.srt".equals(((SubtitleListAdapter) subtitles.getAdapter()).getSubtitles().get(i).getSubtitleName()))
                row = i;
        subtitles.performItemClick(null, row, 0);
        // The failure message prints every track; the loaded file is expected as track 1.
        assertTrue(Arrays.toString(service.getSpuTracks()), service.getSpuTracks()[1].name.endsWith("english.srt"));
    }

    @Test
    public void playListDialogMovesToAnotherFile() {
        // Row 1 of the play-list dialog is the second file of this list.
        StoragePaths.mediaList = new ArrayList<>(Arrays.asList(new MediaFile(first.getPath()), new MediaFile(second.getPath())));
        VideoPlayerActivity activity = player(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).get();
        activity.findViewById(R.id.iv_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("playListDialog");
        ListView rows = dialog.getView().findViewById(R.id.lv_playlist);
        rows.performItemClick(null, 1, 0);
        assertEquals(Uri.fromFile(second).toString(), service.getCurrentMediaLocation());
    }

    @Test
    public void positionSavedOnPauseIsResumed() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(first));
        ActivityController<VideoPlayerActivity> controller = player(intent);
        // Seven seconds of clock; pausing, stopping and destroying the screen is expected to store
        // the position reached.
        idleFor(7000);
        long left = service.getMediaPlayer().getTime();
        controller.pause().stop().destroy();

        // The new screen starts the file again where it was left (its own start-up takes a moment).
        player(intent);
        long resumed = service.getMediaPlayer().getTime();
        // For a left position of 7000 ms, resumed must fall within 7000–7999 ms, allowing under a
        // second for the new screen's own start-up.
        assertTrue(resumed + " after " + left, left >= 7000 && resumed >= left && resumed < left + 1000);
    }

    @Test
    public void aLoadedSubtitleFileStaysAfterTheSubtitleSizeChanges() throws IOException {
        File english = new File(app.getFilesDir(), "english.srt");
        new FileWriter(english).append("1\n00:00:01,000 --> 00:00:02,000\nHi\n").close();
        VideoPlayerActivity activity = player(new Intent(Intent.ACTION_VIEW, Uri.fromFile(first))).get();
        // Loads the subtitle file directly rather than through the dialog.
        activity.addSubtitleFile(english.getPath());

        // The size page's row restarts the file with the new size.
        new OptionListAdapter(activity, new String[] {"Small"}, "Subtitle Font Size").onItemClick(null, null, 0, 0);
        MediaPlayer.TrackDescription[] tracks = service.getSpuTracks();
        // The loaded file is expected to remain the last subtitle track after the restart.
        assertTrue(Arrays.toString(tracks), tracks[tracks.length - 1].name.endsWith("english.srt"));
    }
}
