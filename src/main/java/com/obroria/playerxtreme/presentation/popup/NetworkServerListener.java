/*
 * Callbacks for editing, deleting or moving a network server to favorites; ServerMenuClickListener
 * calls them.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.NetworkFav;

public interface NetworkServerListener {
    void onServerEdit(NetworkFav source);
    void onServerDelete(NetworkFav source);
    void onServerMoveFavorite(NetworkFav source);
}
