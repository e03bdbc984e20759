package com.obroria.playerxtreme.presentation.popup;

/**
 * Each callback receives the new state of one settings toggle.
 */
public interface SettingsToggleListener {
	void onHiddenToggled(boolean isHidden);
	void onSortToggled(boolean sortByLastModified);
    void onViewModeToggled(boolean gridView);

}
