package com.obroria.playerxtreme.presentation.popup;

/**
 * Each callback receives the new integer value of one player setting.
 */
public interface PlayerSettingsListener {
    void onSortModeChanged(int mode);
    void onViewModeChanged(int mode);
    void onSeekPosition(int p0);
    void onVolumeChanged(int p0);
    void onAudioTrackChanged(int p0);
    void onSubtitleChanged(int p0);
    void onAspectRatioChanged(int p0);
}
