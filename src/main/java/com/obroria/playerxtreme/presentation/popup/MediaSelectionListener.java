package com.obroria.playerxtreme.presentation.popup;

/**
 * Callbacks for a changed position and for a refresh request.
 */
public interface MediaSelectionListener {
    void onPositionChanged(int position);

	void onRefresh();
}
