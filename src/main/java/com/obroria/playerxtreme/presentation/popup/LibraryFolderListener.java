/*
 * Callbacks for picking a library folder or clearing that choice.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.LibraryFolder;

public interface LibraryFolderListener {
    void onFolderSelected(LibraryFolder folder);

	void onClear();
}
