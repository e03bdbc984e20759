package com.obroria.playerxtreme.presentation.popup;

/**
 * A single callback that receives the position of the row chosen in the play list.
 */
public interface PlayListListener {
    void onPlayListItemSelected(int position);
}
