/*
 * Callbacks for a network server being added to or removed from favorites.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.NetworkFav;

public interface NetworkFavListener {
    void onFavoriteAdded(NetworkFav item);
    void onFavoriteRemoved(NetworkFav item);
}
