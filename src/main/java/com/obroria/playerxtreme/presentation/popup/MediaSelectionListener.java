package com.obroria.playerxtreme.presentation.popup;

/**
 * Callbacks for a picked audio track id and for a request to apply the saved delays again.
 */
public interface MediaSelectionListener {
    void onAudioTrackSelected(int trackId);

	void onRefresh();
}
