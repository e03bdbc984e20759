/*
 * Builds the audio panel of the video player: a track list inherited from TrackSelectionFragment,
 * plus a footer that adjusts the audio delay. Track data and the current index come straight from
 * the hosting VideoPlayerActivity. A track the user picks is only passed on to the listener, not
 * applied here. Delay taps are written to PlayerPreferences first, and the listener is then asked
 * to refresh so the player can pick up the new value.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.presentation.popup.MediaSelectionListener;
import com.obroria.playerxtreme.presentation.views.SegmentedGroup;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

public final class AudioSettingsFragment extends TrackSelectionFragment {
    /**
     * Set only by newInstance. A fragment built through the empty constructor has no listener, so
     * track picks and delay notices are silently dropped.
     */
    private MediaSelectionListener audioOptionsListener = null;

    public static AudioSettingsFragment newInstance(MediaSelectionListener listener) {
        AudioSettingsFragment fragment = new AudioSettingsFragment();
        fragment.audioOptionsListener = listener;
        return fragment;
    }

    public AudioSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_audio_settings, container, false);
        bindListView(view);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated without a parent because the list view gives it layout parameters
        // when it is added as a footer.
        View delayFooter = layoutInflater.inflate(R.layout.layout_audio_delay, null);
        listView.addFooterView(delayFooter);
        AudioDelayController audioDelayController = new AudioDelayController(view, delayFooter);
        audioDelayController.populate();
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Wires the delay footer. It reads and writes the stored delay each time rather than keeping a
     * copy, so the preference is the only source of the value.
     */
    private final class AudioDelayController implements View.OnClickListener {
        private TextView headerView = null;
        private TextView delayValueView = null;
        private RadioButton plusButton = null;
        private RadioButton minusButton = null;
        private SegmentedGroup segmentedGroup = null;

        // The delay controls are in the list footer, which is not yet in the view tree.
        AudioDelayController(View view, View footer) {
            // The header lives in the fragment's own layout, while the rest is looked up in the
            // footer.
            headerView = view.findViewById(R.id.tv_settings_header);
            delayValueView = footer.findViewById(R.id.tv_audio_delay_val);
            minusButton = footer.findViewById(R.id.btn_minus);
            plusButton = footer.findViewById(R.id.btn_plus);
            segmentedGroup = footer.findViewById(R.id.segmented_audio_delay);
        }

        /**
         * Shows the stored delay with two decimals when the panel opens.
         */
        public final void populate() {
            headerView.setText("Audio");
            delayValueView.setText(AppUtils
                    .formatTwoDecimals(PlayerPreferences
                            .getAudioDelay(context)));
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            segmentedGroup.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        }

        @Override
        public final void onClick(View v) {
            float delay;
            switch (v.getId()) {
                case R.id.btn_minus:
                    // Each tap moves the delay by 0.1 and is clamped at -10. For example, -9.95
                    // minus 0.1 gives max(-10.05, -10) = -10.
                    delay = Math.max(PlayerPreferences.getAudioDelay(context) - 0.1f, -10.0f);
                    // The value is passed through AppUtils.roundTo with 2 before it is stored and
                    // shown, so the saved value and the displayed one match.
                    delay = AppUtils.roundTo(delay, 2);
                    PlayerPreferences.setAudioDelay(context, delay);
                    delayValueView.setText(AppUtils.formatTwoDecimals(delay));
                    // The preference is already written at this point, so the listener's refresh
                    // sees the new delay.
                    notifyDelayChanged();
                    break;
                case R.id.btn_plus:
                    // The upper bound is 10. For example, 9.95 plus 0.1 gives min(10.05, 10) = 10.
                    delay = Math.min(PlayerPreferences.getAudioDelay(context) + 0.1f, 10.0f);
                    delay = AppUtils.roundTo(delay, 2);
                    PlayerPreferences.setAudioDelay(context, delay);
                    delayValueView.setText(AppUtils.formatTwoDecimals(delay));
                    notifyDelayChanged();
                    break;
                default:
                    break;
            }
        }

        private void notifyDelayChanged() {
            if (audioOptionsListener != null)
                audioOptionsListener.onRefresh();
        }
    }

    @Override
    protected final ArrayList<KeyValueOption> getTracks() {
        // The tracks come from the host activity. The method returns null when the fragment is not
        // hosted by VideoPlayerActivity.
        if (context != null && context instanceof VideoPlayerActivity)
            return ((VideoPlayerActivity) context).getAudioTracks();
        return null;
    }

    @Override
    public final void refreshView() {

    }

    @Override
    protected final int getCurrentTrack() {
        // The index is read directly from the host, which is cast to VideoPlayerActivity without
        // the check that getTracks makes.
        return ((VideoPlayerActivity) context).getAudioTrackIndex();
    }

    @Override
    protected final void setTrack(int stream) {
        // The chosen stream is only forwarded; the listener is what switches the track.
        if (audioOptionsListener != null)
            audioOptionsListener.onAudioTrackSelected(stream);
    }
}
