/*
 * Callback that receives the media file the user selected.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.MediaFile;

public interface MediaFileListener {
    void onMediaFileSelected(MediaFile mediaFile);
}
