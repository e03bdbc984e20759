package com.obroria.playerxtreme.presentation.popup;

/**
 * Told about the library selection: onSelectionChanged receives whether no item is selected.
 */
public interface SelectionStateListener {
	void onHiddenToggled(boolean isHidden);
	void onSortToggled(boolean sortByLastModified);
    void onSelectionChanged(boolean noneSelected);

}
