/*
 * Runs the shared screen logic for a video player activity whose concrete subclass supplies the
 * media player, playback service, handler, audio manager, surfaces and gesture detector. bindViews
 * looks up the control bars and buttons, routes their clicks to this activity, then lays the bars
 * out around the status and navigation bars. Raw touches that the gesture detector does not take
 * go through onTouchEvent, which turns them into video-space touch callbacks and into edge swipes
 * for volume (right edge) and brightness (left edge). Settings-dialog callbacks pass audio tracks,
 * subtitle tracks and delays on to the playback service.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.AppSettings;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.model.utils.SubtitleFileFinder;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.presentation.fragments.SettingsDialogFragment;
import com.obroria.playerxtreme.presentation.popup.MediaSelectionListener;
import com.obroria.playerxtreme.presentation.popup.PlayListListener;
import com.obroria.playerxtreme.presentation.popup.Flag;
import com.obroria.playerxtreme.presentation.popup.NavigationListener;
import com.obroria.playerxtreme.presentation.views.RearrangeableLayout;
import com.obroria.playerxtreme.presentation.vlc.PlaybackService;

import java.util.ArrayList;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

import xmw.app.playerxtreme.R;

public abstract class PXVideoPlayerActivity extends AppCompatActivity
        implements View.OnClickListener, MediaSelectionListener, PlayListListener, Flag, NavigationListener {
    protected int pendingSeekPosition;
    //Media player
    protected MediaPlayer mediaPlayer;
    /**
     * Several methods check this for null (onRefresh, loadSubtitleTracks, addSubtitleFile,
     * selectSubtitleTrack), but onSingleTapConfirmed and showSettingsDialog use it directly, so it
     * must be set before taps or dialogs happen.
     */
    public PlaybackService playbackService;
    /**
     * loadSubtitleTracks appends to this list and never clears it, so each call adds the current
     * native tracks again.
     */
    protected ArrayList<Subtitle> subtitles = new ArrayList<>();

    //Handler to invoke delayed functions
    public Handler handler;
    protected MediaRouter mediaRouter;
    protected AudioManager audioManager;
    //Gesture detector to handle touch event
    protected GestureDetectorCompat gestureDetector = null;
    //positions in the case of touch event
    protected float lastY = -1, lastX = -1, startY;

    /**
     * gestureConsumed is reset to 0 on ACTION_DOWN and read after each raw touch to decide
     * onTouchEvent's result; this class never sets it to any other value.
     */
    protected int volumeStep, brightnessStep, maxVolume, brightnessLevel, seekStep, gestureConsumed = 0;

    //Touch action facts
    protected float startVolume;
    /**
     * Filled lazily with the shorter screen side on the first raw touch and used to scale vertical
     * movement, so a 1080x1920 screen gives 1080.
     */
    protected int screenSizePixels;

    //Various constants
    protected final float maxSpeed = 3;
    protected final float volumeSensitivity = .2f, brightnessSensitivity = .4f;

    //Overlay for player
    protected SurfaceView videoSurface = null, overlaySurface = null;
    protected View overlayView;
    protected FrameLayout surfaceFrame;

    //Video dimensions
    protected int videoWidth, videoHeight;

    protected boolean viewsPrepared = false;

    //Subtitle views
    private ImageView subtitleRect = null;

    //Overlay/drag fields
    protected int overlayDragX, overlayDragY, subtitleDragX, subtitleDragY;

    //Basic view views
    protected RelativeLayout controlsLayout = null, topBar = null, bottomBar = null;
    private RelativeLayout parentRoot = null;
    private View subtitleParent = null;
    /**
     * Set only at the end of bindViews, after every lookup and listener has been attached.
     */
    protected boolean viewsBound = false;
    /**
     * canAutoHide decides whether a tap may hide the bars and whether playOrUpdate plays or only
     * refreshes progress; tapAllowed turns off tap handling for 50 ms after each tap.
     */
    private boolean canAutoHide = true, tapAllowed = true, orientationLocked = false;

    //Subtitle related fields
    private int pendingSubtitleTrack = -1;
    /**
     * Set by loadSubtitleTracks or setSubtitleName and handed to the settings dialog through the
     * media item.
     */
    private String subtitleName = "";


    //Seekbar views
    private boolean userSeeking = false;
    protected SeekBar seekBar;

    //Audio
    protected LinearLayout audioContainer = null;

    //View views
    private TextView infoText = null;
    protected TextView playbackSpeedText = null;
    private TextView timeElapsedText = null, timeLeftText = null;
    private TextView videoTitleText = null, audioTitleText = null;

    private ImageView optionsButton = null;
    protected ImageView aspectRatioButton = null;
    private ImageView popupButton = null;

    private ImageView incSpeedButton = null, decSpeedButton = null;
    private ImageView prevFrameButton = null, nextFrameButton = null;

    private ImageView rewindOverlay = null, forwardOverlay = null;

    //Important buttons
    protected ImageView playPauseButton = null;
    protected ImageView nextButton = null, previousButton = null;
    protected ImageView orientationButton = null;
    private ImageView chromecastButton = null, playlistButton = null;
    private ImageView settingsButton = null, closeButton = null;
    private ImageView subtitlesButton = null;

    //Playback speed related fields
    private boolean paused = false;
    protected float playbackSpeed = 1.0f;
    /**
     * Ten seconds, in milliseconds (10,000).
     */
    protected final long fastSeekMs = 10 * 1000;
    private RearrangeableLayout rearrangeableLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only forwards to the superclass; views are bound later, when a subclass calls bindViews
        // after setting its layout.
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after the content view is set. Each control looked up here is cast and then used
     * directly, so a layout without one of these ids makes this method throw.
     */
    public final void bindViews() {
        subtitleRect = (ImageView) findViewById(R.id.subtitle_rect_port);
        controlsLayout = (RelativeLayout) findViewById(R.id.rlt_player_controls);
        topBar = (RelativeLayout) findViewById(R.id.rlt_player_top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.rlt_player_bottom_bar);
        parentRoot = (RelativeLayout) findViewById(R.id.rlt_parent_root);
        subtitleParent = findViewById(R.id.rlt_subtitle_parent);

        audioContainer = (LinearLayout) findViewById(R.id.ll_audio_container);

        // On devices before Marshmallow the seek bar thumb is swapped for the play icon and offset
        // by 50 px. seekBar is not looked up here, so this only happens if a subclass assigned it
        // first.
        if (!AndroidUtil.isMarshMallowOrLater()) {
            if (seekBar != null) {   // change progressbar thumb in old devices
                seekBar.setThumb(AppUtils.getPlayIconDrawable(PXVideoPlayerActivity.this));
                seekBar.setThumbOffset(50);
            }

        }
        controlsLayout = (RelativeLayout) findViewById(R.id.rlt_player_controls);
        topBar = (RelativeLayout) findViewById(R.id.rlt_player_top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.rlt_player_bottom_bar);
        parentRoot = (RelativeLayout) findViewById(R.id.rlt_parent_root);
        playbackSpeedText = (TextView) findViewById(R.id.tv_play_back_speed);
        timeElapsedText = (TextView) findViewById(R.id.tv_time_elapsed);
        timeLeftText = (TextView) findViewById(R.id.tv_time_left);
        videoTitleText = (TextView) findViewById(R.id.tv_video_title);
        audioTitleText = (TextView) findViewById(R.id.tv_audio_title);
        infoText = (TextView) findViewById(R.id.tv_info);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause);
        optionsButton = (ImageView) findViewById(R.id.iv_options);
        aspectRatioButton = (ImageView) findViewById(R.id.player_aspect_ratio);
        popupButton = (ImageView) findViewById(R.id.iv_popup);
        incSpeedButton = (ImageView) findViewById(R.id.iv_inc_play_back_speed);
        decSpeedButton = (ImageView) findViewById(R.id.iv_dec_play_back_speed);
        prevFrameButton = (ImageView) findViewById(R.id.iv_prev_frame);
        nextFrameButton = (ImageView) findViewById(R.id.iv_next_frame);
        rewindOverlay = (ImageView) findViewById(R.id.player_overlay_rewind);
        forwardOverlay = (ImageView) findViewById(R.id.player_overlay_forward);
        nextButton = (ImageView) findViewById(R.id.playlist_next);
        previousButton = (ImageView) findViewById(R.id.playlist_previous);
        orientationButton = (ImageView) findViewById(R.id.iv_screen_orientation);
        chromecastButton = (ImageView) findViewById(R.id.iv_chrome_cast);
        playlistButton = (ImageView) findViewById(R.id.iv_playlist);
        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        subtitlesButton = (ImageView) findViewById(R.id.iv_subtitles);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        playPauseButton.setOnClickListener(this);
        aspectRatioButton.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        decSpeedButton.setOnClickListener(this);
        prevFrameButton.setOnClickListener(this);
        nextFrameButton.setOnClickListener(this);
        rewindOverlay.setOnClickListener(this);
        forwardOverlay.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        chromecastButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        subtitlesButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        incSpeedButton.setOnClickListener(this);
        decSpeedButton.setOnClickListener(this);
        rearrangeableLayout=(RearrangeableLayout)findViewById(R.id.rearrangeable_layout);
        // Touches on the rearrangeable layout go to this activity's onTouchEvent, and its result
        // tells the view whether the event was consumed.
        rearrangeableLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = PXVideoPlayerActivity.this.onTouchEvent(motionEvent);
                Log.i("result", String.valueOf(result));
                return result;
            }
        });

        // The flag is set before the margins and system UI are applied, and both of those need the
        // bars found above.
        viewsBound = true;
        updateBarMargins();
        setSystemUiDimmed(false);
    }

    /**
     * In portrait, and on tablets in any orientation, the navigation bar sits at the bottom, so
     * the bottom bar is raised by its height and the top bar is pushed below the status bar. On a
     * landscape phone the navigation bar is on the right, so both bars get a right margin of that
     * height instead.
     */
    public final void updateBarMargins() {
        ViewGroup.MarginLayoutParams bottomLayoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();

        int navigationBarHeight = AppUtils.getNavigationBarHeight(this);

        if (!DisplayUtils.isLandscape(PXVideoPlayerActivity.this))
        {
            bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
            topLayoutParams.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
        } else if (DisplayUtils.isTablet(this))
        {
            bottomLayoutParams.setMargins(0, 0, 0, navigationBarHeight);
            topLayoutParams.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
        } else    // navigation bar on the right side
        {
            bottomLayoutParams.setMargins(0, 0, navigationBarHeight, 0);
            topLayoutParams.setMargins(0, AppUtils.getStatusBarHeight(this), navigationBarHeight, 0);
        }

        // Margins set on existing layout params take effect only after a new layout pass.
        bottomBar.requestLayout();
        topBar.requestLayout();
    }

    /**
     * Builds one system-UI visibility mask and applies it to the decor view. Example: dimmed on
     * KitKat with a navigation bar and no combined bar gives LAYOUT_STABLE,
     * LAYOUT_HIDE_NAVIGATION, LAYOUT_FULLSCREEN, LOW_PROFILE, HIDE_NAVIGATION, IMMERSIVE and
     * FULLSCREEN.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setSystemUiDimmed(boolean dimmed) {
        if (AndroidUtil.isHoneycombOrLater()) {
            int visibility = 0;

            int navBarVis = 0;
            // Navigation-related flags are collected in navBarVis so they can be dropped as a
            // group when the device has no navigation bar, while the layout flags in visibility
            // always apply.
            if (!AppSettings.hasCombinedBar() && AndroidUtil.isJellyBeanOrLater()) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                navBarVis = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            if (dimmed) {
                navBarVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

                if (!AppSettings.hasCombinedBar()) {
                    navBarVis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

                    if (AndroidUtil.isKitKatOrLater()) {
                        visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                    }

                    visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            } else {
                // Undimming also clears the window-level fullscreen flag; SYSTEM_UI_FLAG_VISIBLE
                // is 0, so OR-ing it adds nothing beyond the layout flags.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                visibility |= View.SYSTEM_UI_FLAG_VISIBLE;
            }

            // navigation bar flags only apply when the device has one
            if (AppSettings.hasNavigationBar()) {
                visibility |= navBarVis;
            }

            getWindow().getDecorView().setSystemUiVisibility(visibility);

        }
    }

    /**
     * The gesture detector gets the first chance. Only events it does not consume are tracked here
     * as raw movement relative to the previous anchor point (lastX, lastY).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval;
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {

            retval = true;
        } else {
            DisplayMetrics screen = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(screen);
            if (screenSizePixels == 0)
                screenSizePixels = Math.min(screen.widthPixels, screen.heightPixels);

            float x_changed = 0;
            float y_changed = 0;
            if (lastX != -1f && lastY != -1f) {
                y_changed = event.getRawY() - lastY;
                x_changed = event.getRawX() - lastX;
            }

            int xTouch = (int) event.getRawX();
            int yTouch = (int) event.getRawY();
            // Example: a move of 10 px across and 40 px down gives coef 4, which counts as
            // vertical. When x_changed is 0, a nonzero y_changed gives Infinity (vertical), and
            // 0/0 gives NaN, which fails the coef > 2 test below.
            float coef = Math.abs(y_changed / x_changed);
            Log.i("x_changed", String.valueOf(x_changed));
            Log.i("y_changed", String.valueOf(y_changed));
            float delta_y = Math.max(1f, ((startY - event.getRawY()) / screen.xdpi + 0.5f) * 2f);

            // Touch position relative to the video size
            int[] offset = new int[2];
            videoSurface.getLocationOnScreen(offset);
            // Maps the screen point into video pixels. Example: with the surface at x 0 and 1080
            // px wide and a video 1920 px wide, a touch at x 540 gives 540 * 1920 / 1080 = 960.
            int xTouchRatio = Math.round((event.getRawX() - offset[0]) * videoWidth / videoSurface.getWidth());
            int yTouchRatio = Math.round((event.getRawY() - offset[1]) * videoHeight / videoSurface.getHeight());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("Seek", "ACTION_DOWN");
                    // The start point, the starting music volume and the finger's offset from the
                    // top-left margins of the overlay surface and the subtitle rectangle are all
                    // recorded when the finger goes down.
                    lastY = startY = event.getRawY();
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    gestureConsumed = 0;
                    lastX = event.getRawX();

                    onTouchAction(MotionEvent.ACTION_DOWN, xTouchRatio, yTouchRatio);

                    RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) overlaySurface.getLayoutParams();
                    overlayDragX = xTouch - overlayParams.leftMargin;
                    overlayDragY = yTouch - overlayParams.topMargin;

                    RelativeLayout.LayoutParams rectParams = (RelativeLayout.LayoutParams) subtitleRect.getLayoutParams();
                    subtitleDragX = xTouch - rectParams.leftMargin;
                    subtitleDragY = yTouch - rectParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("Seek", "ACTION_UP");
                    onTouchAction(MotionEvent.ACTION_UP, xTouchRatio, yTouchRatio);
                    lastX = -1f;
                    lastY = -1f;
                    break;
                // Subclasses see every move in video coordinates before the edge-swipe check below
                // runs.
                case MotionEvent.ACTION_MOVE:
                    Log.i("Seek", "ACTION_Move");
                    onTouchAction(MotionEvent.ACTION_MOVE, xTouchRatio, yTouchRatio);
                    Log.i("coef", String.valueOf(coef));

                    if (coef > 2.f) {
                        // Moves smaller than 5% of the short side are ignored without updating
                        // lastX and lastY, so small steps add up against the old anchor. On a 1080
                        // px short side the finger must travel at least 54 px vertically.
                        if (Math.abs(y_changed / screenSizePixels) < .05)
                            return false;

                        lastY = event.getRawY();
                        lastX = event.getRawX();

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The right-edge zone starts at width * 3 / 3.5. On a 1920 px wide screen
                        // that is 5760 / 3.5, about 1645.7, so only touches in roughly the right
                        // seventh adjust volume. The drag offsets are zeroed first.
                        if ((int) lastX > (metrics.widthPixels * 3 / 3.5)) {
                            overlayDragX = 0;
                            overlayDragY = 0;
                            subtitleDragX = 0;
                            subtitleDragY = 0;

                            adjustVolume(y_changed);
                            removePendingMessages();
                        } else {
                            DisplayMetrics leftMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(leftMetrics);
                            // The left-edge zone uses integer math, width * 2 / 15, so 1920 px
                            // gives 256. Vertical swipes between the two zones change nothing
                            // here.
                            if ((int) lastX < (leftMetrics.widthPixels * 2 / 15)) {
                                overlayDragX = 0;
                                overlayDragY = 0;
                                subtitleDragX = 0;
                                subtitleDragY = 0;

                                adjustBrightness(y_changed);
                            }
                        }
                    }
                    break;
            }
            retval = gestureConsumed != 0;
        }
        return retval;
    }

    /**
     * Receives the raw pixel change in y since the last anchor. Screen y grows downward, so a
     * positive value means the finger moved down.
     */
    protected abstract void adjustVolume(float delta);

    protected abstract void adjustBrightness(float delta);

    /**
     * Receives the touch action and the touch point already scaled to video pixels.
     */
    protected abstract void onTouchAction(int action, int xTouchRatio, int yTouchRatio);

    /**
     * Clears messages with what values 0x1 and 0x2 from the shared handler, which must be set by
     * then.
     */
    protected final void removePendingMessages() {
        handler.removeMessages(0x1);
        handler.removeMessages(0x2);
    }

    //Handling events

    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Toggles the bars. They count as shown only when the top bar's translation is exactly 0.
        Log.i("Gesture", "onSingleTapConfirmed");
        if (tapAllowed) {
            tapAllowed = false;

            final boolean shown = topBar.getTranslationY() == 0;
            boolean pauseAgain = false;

            // Hiding moves each bar by its own height plus the system bar it clears. For example,
            // a 120 px top bar under a 72 px status bar moves to -192, so the bar is fully off
            // screen despite its top margin.
            if (shown && canAutoHide) {
                //While hiding, add negative values in order to make bars hid easily
                topBar.animate().translationY(-topBar.getHeight() - AppUtils.getStatusBarHeight(this));
                bottomBar.animate().translationY(bottomBar.getHeight() + AppUtils.getNavigationBarHeight(this));
                setSystemUiDimmed(true);
            } else {
                // If playback was stopped, it is started here and paused again below, so the
                // playing state after the tap is the same as before.
                if (!playbackService.isPlaying()) {
                    playbackService.play();
                    pauseAgain = true;
                }

                topBar.animate().translationY(0);
                bottomBar.animate().translationY(0);
                setSystemUiDimmed(false);
            }

            // Re-layout of the root is requested after the bar animations and the system UI change
            // have started.
            parentRoot.requestLayout();

            if (pauseAgain)
                playbackService.pause();

            // A new Handler on the current thread re-enables taps after 50 ms. Taps inside that
            // window are ignored, but still reported as handled.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tapAllowed = true;
                }
            }, 50);
        }
        return true;
    }

    /**
     * The seek bar progress is the player time in milliseconds cast to int, so it fits a bar whose
     * maximum is the length in milliseconds. Example: length 90,000 and time 30,000 show the
     * remaining label as "-" plus the formatted 60,000. The elapsed label is updated even while
     * the user is seeking.
     */
    public final void updateProgress() {
        if (!userSeeking) {
            long currentTime = mediaPlayer.getTime();
            long totalTime = mediaPlayer.getLength();
            seekBar.setProgress((int) currentTime);
            timeLeftText.setText("-" + AppUtils.formatDuration(totalTime - currentTime));
        }
        timeElapsedText.setText(AppUtils.formatDuration(mediaPlayer.getTime()));
    }

    public final void playOrUpdate() {
        if (canAutoHide) {
            mediaPlayer.play();
        } else {
            updateProgress();
        }
    }

    /**
     * Each call posts its own hide after 1000 ms, so a second message shown within a second is
     * hidden when the first call's timer fires.
     */
    public final void showInfoMessage(String message) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(message);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                infoText.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    /**
     * Looks up the library item for the current media path. If there is none, it builds a
     * MediaFile marked as network media. A found item must be a MediaFile, because it is cast
     * before the dialog is created.
     */
    public final void showSettingsDialog(int pageId) {
        Item mediaItem = MediaLibrary.findAnyByPath(
                MediaWrapperFactory.locationToPath(
                        playbackService.getCurrentMediaLocation()));

        if (mediaItem == null) {
            mediaItem = new MediaFile(MediaWrapperFactory.locationToPath(playbackService.getCurrentMediaLocation()));

            ((MediaFile) mediaItem).setNetworkMedia(true);
        }

        ((MediaFile) mediaItem).setSubtitleName(subtitleName);
        SettingsDialogFragment dialog = SettingsDialogFragment.newInstance((MediaFile) mediaItem, pageId);

        // The dialog reports back through this activity as both the media selection listener and
        // the flag.
        dialog.setMediaSelectionListener(this);
        dialog.setFlag(this);
        dialog.show(getSupportFragmentManager(), "settingsDialog");
    }


    @Override
    public void onPlayListItemSelected(int position) {

    }

    @Override
    public final void onAudioTrackSelected(int trackId) {
        // The track list hands over the tapped row's track id, which is passed on unchanged.
        playbackService.setAudioTrack(trackId);
    }

    @Override
    public final void onRefresh() {
        // Both delays are read fresh from preferences on every refresh; nothing changes while
        // there is no playback service.
        if (playbackService != null) {
            // Scales each stored delay by 10^6 and truncates to long, so 1.5 becomes 1,500,000.
            long spuDelay = (long) (PlayerPreferences.getSubTileDelay(this) * Math.pow(10, 6));
            playbackService.setSpuDelay(spuDelay);
            playbackService.setAudioDelay((long) (PlayerPreferences.getAudioDelay(this) * Math.pow(10, 6)));
        }
    }

    /**
     * Returns null when there is no media player or the service has no track descriptions;
     * otherwise it returns one selectable entry per description, in order.
     */
    public final ArrayList<KeyValueOption> getAudioTracks() {
        ArrayList<KeyValueOption> audioTracks = null;
        if (mediaPlayer != null) {
            MediaPlayer.TrackDescription[] trackDescriptions = playbackService.getAudioTracks();
            if (trackDescriptions != null) {
                audioTracks = new ArrayList<>();
                for (int i = 0; i < trackDescriptions.length; i++) {
                    KeyValueOption trackKeyValuePair = new KeyValueOption();

                    String audioTrackName = trackDescriptions[i].name.trim();
                    // A name that is just "audio" (ignoring case and surrounding spaces) is
                    // replaced with its array position. For names ["Disable", " Audio "] the keys
                    // become "Disable" and "Track 1".
                    if (!audioTrackName.equalsIgnoreCase("audio")) {
                        trackKeyValuePair.setKey(audioTrackName);
                    } else {
                        trackKeyValuePair.setKey("Track " + i);
                    }
                    // The value holds the track id, not the position, as text.
                    trackKeyValuePair.setValue(String.valueOf(trackDescriptions[i].id));
                    trackKeyValuePair.setSelectable();
                    audioTracks.add(trackKeyValuePair);
                }
            }
        }
        return audioTracks;
    }

    /**
     * Returns whatever the media player reports as its current audio track, or -1 when there is no
     * playback service.
     */
    public final int getAudioTrackIndex() {
        if (playbackService != null) {
            return mediaPlayer.getAudioTrack();
        }
        return -1;
    }

    public final ArrayList<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Turns the service's subtitle descriptions into native Subtitle entries, skipping any whose
     * id is -1.
     */
    public final ArrayList<Subtitle> loadSubtitleTracks() {

        if (playbackService != null) {

            MediaPlayer.TrackDescription[] trackDescriptions = playbackService.getSpuTracks();

            if (trackDescriptions != null) {
                for (int i = 0; i < trackDescriptions.length; i++) {
                    if (trackDescriptions[i].id != -1) {
                        Subtitle subtitle = new Subtitle();
                        subtitle.setSubtitleId(String.valueOf(trackDescriptions[i].id));
                        subtitle.setSubtitleName(trackDescriptions[i].name);
                        subtitle.setNative(true);

                        // A track whose name starts with "Track 1" becomes the recorded subtitle
                        // name and is selected after one second. The delayed task checks the
                        // service again when it runs. If several names match, each one schedules a
                        // selection, and the name of the last one is kept.
                        if (trackDescriptions[i].name.startsWith("Track 1")) {
                            if (playbackService != null && playbackService.getCurrentMediaWrapper() != null) {
                                final int subTrackId = trackDescriptions[i].id;
                                subtitleName = trackDescriptions[i].name;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playbackService != null) {
                                            playbackService.setSpuTrack(subTrackId);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                        subtitles.add(subtitle);
                    }
                }
            }

        }
        return subtitles;
    }

    /**
     * Adds the file as a subtitle track, then saves its path under the current media's URI path.
     * If adding throws IllegalStateException, the save is skipped and only the stack trace is
     * printed.
     */
    public final void addSubtitleFile(String filePath) {
        if (playbackService != null && playbackService.getCurrentMediaWrapper() != null) {
            try {

                playbackService.addSubtitleTrack(filePath);

                SubtitleFileFinder.saveSubtitlePath(
                        this,
                        playbackService.getCurrentMediaWrapper().getUri().getPath(),
                        filePath
                );
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final void setSubtitleName(String subtitleName) {

        this.subtitleName = subtitleName;
    }

    /**
     * The id goes to the service unchanged; nothing happens without a service or a current media
     * item.
     */
    public final void selectSubtitleTrack(int id) {

        if (playbackService != null && playbackService.getCurrentMediaWrapper() != null) {
            try {

                playbackService.setSpuTrack(id);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On resume the bars move off by their own heights only, without the extra system-bar
        // offset a tap uses. Before the first layout their heights are 0, so they do not move.
        if (topBar != null && bottomBar != null) {
            topBar.animate().translationY(-topBar.getHeight());
            bottomBar.animate().translationY(bottomBar.getHeight());
        }
    }

    //Update UI
    protected final void setTitle(String title) {
        // As an overload taking String, this is chosen over the Activity's CharSequence version
        // for String arguments. A null title leaves both labels unchanged; otherwise both get the
        // same title with its extension removed.
        if (title == null)
            return;
        videoTitleText.setText(AppUtils.removeExtension(title));
        audioTitleText.setText(AppUtils.removeExtension(title));
    }
}
