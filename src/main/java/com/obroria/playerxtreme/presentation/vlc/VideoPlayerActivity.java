/*
 * The video player screen, which gets its MediaPlayer from PlaybackService through a connector set
 * up in onStart and removed in onStop. On the first connection it builds the play list and loads
 * it into the service. On later connections it only shows the media the service is already
 * playing. When an item starts, it resumes at the saved position, adds nearby subtitle files and
 * reloads the tracks. A handler message refreshes the progress once a second. Before an item is
 * replaced or the screen pauses, the position is saved to MediaLibrary and to the item's record.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.model.utils.SubtitleFileFinder;
import com.obroria.playerxtreme.presentation.activities.PXVideoPlayerActivity;
import com.obroria.playerxtreme.presentation.audio.PlaybackServiceActivity;
import com.obroria.playerxtreme.presentation.fragments.PlayListDialog;
import com.obroria.playerxtreme.presentation.fragments.SettingsDialogFragment;

import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

/**
 * The player screen. It plays StoragePaths.mediaList, or the intent's data when that list is
 * empty, from the intent's start position, through PlaybackService.
 */
public class VideoPlayerActivity extends PXVideoPlayerActivity
        implements PlaybackService.ServiceConnector.ServiceCallback {

    public static final String ACTION_SHOW_PLAYER = "com.obroria.playerxtreme.action.SHOW_PLAYER";

    /**
     * This is the handler's only message. It reposts itself while a player exists, so each
     * removeMessages call before a send keeps a single update chain running.
     */
    private static final int UPDATE_PROGRESS = 0x1;
    /**
     * Each frame step seeks by this many milliseconds.
     */
    private static final long FRAME_MS = 40;
    /**
     * Each tap of the aspect button moves to the next entry, cycling index 0, 1, 2 and back to 0.
     * The null entry leaves the player's own fit and is shown as "Best fit".
     */
    private static final String[] ASPECT_RATIOS = {null, "16:9", "4:3"};

    private PlaybackServiceActivity.PlaybackServiceConnector serviceConnector;
    private int aspectRatioIndex = 0;
    /**
     * This turns true after the first connection, so a later reconnect, such as after onStop and
     * onStart, does not reload the list.
     */
    private boolean playListStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoSurface = (SurfaceView) findViewById(R.id.player_surface);
        overlaySurface = (SurfaceView) findViewById(R.id.subtitles_surface);
        seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A message does nothing once mediaPlayer is null, which ends the chain.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_PROGRESS && mediaPlayer != null) {
                    updateProgress();
                    sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                }
            }
        };
        gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return VideoPlayerActivity.this.onSingleTapConfirmed(e);
            }
        });
        bindViews();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek the player. Progress is in milliseconds, because
                // showCurrentMedia sets the maximum from the media length.
                if (fromUser && mediaPlayer != null)
                    mediaPlayer.setTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        serviceConnector = new PlaybackServiceActivity.PlaybackServiceConnector(this, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen handles rotation itself, so only the bar margins are recomputed here.
        updateBarMargins();
    }

    @Override
    protected void onStart() {
        super.onStart();
        serviceConnector.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is stored whenever the screen leaves the front, and not only when it
        // closes.
        savePosition();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The updates are stopped before the service is unbound, because mediaPlayer outlives the
        // connection.
        handler.removeMessages(UPDATE_PROGRESS);
        serviceConnector.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped only when the screen is closing for good, and otherwise it keeps
        // playing.
        if (isFinishing())
            stopService(new Intent(this, PlaybackService.class));
    }

    @Override
    public void onServiceConnected(PlaybackService service) {
        playbackService = service;
        mediaPlayer = service.getMediaPlayer();
        // Back in front, or brought back: the service keeps playing what it had.
        if (playListStarted || ACTION_SHOW_PLAYER.equals(getIntent().getAction()) && service.hasMedia())
            showCurrentMedia();
        else
            startPlayList();
        playListStarted = true;
    }

    @Override
    public void onServiceDisconnected() {
        playbackService = null;
    }

    private void startPlayList() {
        ArrayList<MediaWrapper> list = new ArrayList<>();
        // Any element of the shared list that is neither a MediaWrapper nor a usable MediaFile
        // must be an Item, or the cast in toMediaWrapper throws.
        if (StoragePaths.mediaList != null)
            for (Object item : StoragePaths.mediaList)
                list.add(toMediaWrapper(item));
        Uri data = getIntent().getData();
        // The intent's data is used only when the shared list is empty or absent.
        if (list.isEmpty() && data != null)
            list.add(new MediaWrapper(data));
        if (list.isEmpty()) {
            // With nothing to play, the screen closes before load is called.
            finish();
            return;
        }
        // The start index defaults to 0. An index outside the list leaves the service without a
        // current item.
        playbackService.load(list, getIntent().getIntExtra(ExternalPlayerLauncher.EXTRA_POSITION, 0));
        onMediaStarted();
    }

    private static MediaWrapper toMediaWrapper(Object item) {
        if (item instanceof MediaWrapper)
            return (MediaWrapper) item;
        // A file handed over by another app carries only its parsed media.
        if (item instanceof MediaFile && ((MediaFile) item).getMedia() != null)
            return new MediaWrapper(((MediaFile) item).getMedia());
        return new MediaWrapper(MediaWrapperFactory.getUri(((Item) item).getPath()));
    }

    /**
     * Resumes the new media where it was left and loads its tracks, its subtitle files and the
     * saved delays.
     */
    private void onMediaStarted() {
        // Only a saved position greater than 0 seeks, so media with no record starts at its
        // beginning.
        long position = MediaLibrary.getPlaybackPosition(playbackService.getCurrentMediaLocation());
        if (position > 0)
            mediaPlayer.setTime(position);
        // The finder is initialized before the search, on each item started.
        SubtitleFileFinder.initialize();
        // Every subtitle file the finder returns for the media's path is added as a track of the
        // current media.
        for (String file : SubtitleFileFinder.findSubtitleFiles(this, playbackService.getCurrentMediaWrapper().getUri().getPath()))
            playbackService.addSubtitleTrack(file);
        // The old item's subtitle list is cleared before loadSubtitleTracks refills it from the
        // player.
        subtitles.clear();
        loadSubtitleTracks();
        onRefresh();
        showCurrentMedia();
    }

    private void showCurrentMedia() {
        setTitle(playbackService.getCurrentMediaWrapper().getTitle());
        // The seek bar runs from 0 to the media length in milliseconds.
        seekBar.setMax((int) mediaPlayer.getLength());
        updatePlayPauseButton();
        handler.removeMessages(UPDATE_PROGRESS);
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    private void savePosition() {
        // With no service yet, or nothing played, there is no position to save.
        if (playbackService == null || !playbackService.hasMedia())
            return;
        String location = playbackService.getCurrentMediaLocation();
        long time = mediaPlayer.getTime(), length = mediaPlayer.getLength();
        MediaLibrary.savePlaybackPosition(location, time, length);
        // The library's record shows the progress in the lists and the detail screen.
        Item item = MediaLibrary.findAnyByPath(MediaWrapperFactory.locationToPath(location));
        // A file with no id has no stored record yet, so only the MediaLibrary position is kept
        // for it.
        if (item instanceof MediaFile && item.getId() != null) {
            ((MediaFile) item).setCurrentTime(time);
            ((MediaFile) item).setTotalTime(length);
            item.save();
        }
    }

    private void playAt(int index) {
        // The position is saved while the old item is still current, because after playIndex the
        // location would point to the new one.
        savePosition();
        playbackService.playIndex(index);
        onMediaStarted();
    }

    private void updatePlayPauseButton() {
        playPauseButton.setImageResource(playbackService.isPlaying() ? R.drawable.player_pause : R.drawable.player_play);
    }

    private void seekBy(long delta) {
        // The seek is clamped at 0, so a backward step near the start lands on 0 rather than a
        // negative time.
        mediaPlayer.setTime(Math.max(mediaPlayer.getTime() + delta, 0));
        updateProgress();
    }

    @Override
    public void onClick(View v) {
        // Taps before the service connects, or after it disconnects, are ignored.
        if (playbackService == null)
            return;
        switch (v.getId()) {
            case R.id.iv_play_pause:
                if (playbackService.isPlaying())
                    playbackService.pause();
                else
                    playbackService.play();
                updatePlayPauseButton();
                break;
            case R.id.player_aspect_ratio:
                aspectRatioIndex = (aspectRatioIndex + 1) % ASPECT_RATIOS.length;
                mediaPlayer.setAspectRatio(ASPECT_RATIOS[aspectRatioIndex]);
                showInfoMessage(ASPECT_RATIOS[aspectRatioIndex] == null ? "Best fit" : ASPECT_RATIOS[aspectRatioIndex]);
                break;
            case R.id.iv_dec_play_back_speed:
            case R.id.iv_inc_play_back_speed:
                float step = v.getId() == R.id.iv_inc_play_back_speed ? .25f : -.25f;
                // The speed moves in steps of 0.25 between 0.25 and maxSpeed, so 1.0 becomes 1.25
                // or 0.75. At 0.25, a decrease stays at 0.25.
                playbackSpeed = Math.min(Math.max(playbackSpeed + step, .25f), maxSpeed);
                mediaPlayer.setRate(playbackSpeed);
                playbackSpeedText.setText(playbackSpeed + "x");
                break;
            case R.id.iv_prev_frame:
            case R.id.iv_next_frame:
                // The player is paused first, so that the 40 ms step stays visible as a single
                // frame change.
                playbackService.pause();
                updatePlayPauseButton();
                seekBy(v.getId() == R.id.iv_next_frame ? FRAME_MS : -FRAME_MS);
                break;
            case R.id.player_overlay_rewind:
                seekBy(-fastSeekMs);
                break;
            case R.id.player_overlay_forward:
                seekBy(fastSeekMs);
                break;
            case R.id.playlist_previous:
                onPrevious();
                break;
            case R.id.playlist_next:
                onNext();
                break;
            case R.id.iv_screen_orientation:
                // The requested orientation flips against the current one, and the sensor then
                // picks which way up it is shown.
                setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case R.id.iv_playlist:
                // The dialog gets this screen as its listener, and a chosen row comes back through
                // onPlayListItemSelected.
                PlayListDialog.newInstance(StoragePaths.mediaList, playbackService.getCurrentMediaPosition(), this)
                        .show(getSupportFragmentManager(), "playListDialog");
                break;
            case R.id.iv_settings:
                showSettingsDialog(SettingsDialogFragment.PAGE_AUDIO);
                break;
            case R.id.iv_subtitles:
                showSettingsDialog(SettingsDialogFragment.PAGE_SUBTITLES);
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A row chosen in the play list dialog.
     */
    @Override
    public void onPlayListItemSelected(int position) {
        playAt(position);
    }

    /**
     * The previous item; the first one starts again where it is, which also applies a changed
     * subtitle size.
     */
    @Override
    public void onPrevious() {
        playAt(Math.max(playbackService.getCurrentMediaPosition() - 1, 0));
    }

    @Override
    public void onNext() {
        // On the last item this does nothing, so there is no wrap to the first one.
        if (playbackService.getCurrentMediaPosition() + 1 < playbackService.getMediaListSize())
            playAt(playbackService.getCurrentMediaPosition() + 1);
    }

    @Override
    protected void adjustVolume(float delta) {
        // The drag is scaled to the volume range and subtracted from the current volume. For
        // example, a delta of 200 on a 1000 px screen with a maximum of 15 lowers the volume by 3.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                - Math.round(delta / screenSizePixels * maxVolume);
        // The result is clamped to the stream's valid range, 0 to maxVolume.
        volume = Math.min(Math.max(volume, 0), maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        gestureConsumed = 1;
        showInfoMessage("Volume " + volume);
    }

    @Override
    protected void adjustBrightness(float delta) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A negative value means the window follows the system brightness, so the change starts
        // from 0.5.
        float brightness = lp.screenBrightness < 0 ? .5f : lp.screenBrightness;
        // For example, starting at 0.5, a delta of -100 on a 1000 px screen gives 0.6. The floor
        // of 0.01 keeps the screen from going fully dark.
        lp.screenBrightness = Math.min(Math.max(brightness - delta / screenSizePixels, .01f), 1f);
        getWindow().setAttributes(lp);
        gestureConsumed = 1;
        showInfoMessage("Brightness " + Math.round(lp.screenBrightness * 100) + "%");
    }

    /**
     * A volume gesture stops the progress updates; they start again when the finger lifts.
     */
    @Override
    protected void onTouchAction(int action, int xTouchRatio, int yTouchRatio) {
        if (action == MotionEvent.ACTION_UP && mediaPlayer != null) {
            handler.removeMessages(UPDATE_PROGRESS);
            // The removal before the send keeps a single chain of updates running.
            handler.sendEmptyMessage(UPDATE_PROGRESS);
        }
    }
}
