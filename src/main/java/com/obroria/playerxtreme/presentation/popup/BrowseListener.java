/*
 * Callbacks for opening a folder or a media file from a browsed list.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;

public interface BrowseListener {
    void onFolderOpened(Folder folder);
    void onMediaFileOpened(MediaFile mediaFile);

}
