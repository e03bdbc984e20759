/*
 * Click listener for a server's popup menu that maps edit, delete and move-to-favorite onto the
 * holder's NetworkServerListener. Delete clears and move-to-favorite sets the fav's favorite flag
 * before the callback, so the listener sees the updated state; with no listener the fav is left
 * untouched. It returns false for every item, leaving the click unconsumed.
 */
package com.obroria.playerxtreme.presentation.network2;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.obroria.playerxtreme.model.bo.NetworkFav;

import xmw.app.playerxtreme.R;

/**
 * Handles the items of a server's popup menu and passes them on to the
 * holder's action listener.
 */
final class ServerMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    //--------------------------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------------------------
    final NetworkFavViewHolder holder;
    /**
     * The fav the menu was opened for, fixed at creation so choices apply to the row that opened
     * the menu.
     */
    final NetworkFav networkFav;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------
    ServerMenuClickListener(final NetworkFavViewHolder holder, final NetworkFav networkFav) {
        this.holder = holder;
        this.networkFav = networkFav;
    }

    //--------------------------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------------------------
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_server:
                if (holder.actionListener != null) {
                    holder.actionListener.onServerEdit(networkFav);
                }
                break;
            case R.id.action_delete_server:
                if (holder.actionListener != null) {
                    // The flag changes only when a listener is present to be told about it.
                    networkFav.setFavorite(false);
                    holder.actionListener.onServerDelete(networkFav);
                }
                break;
            case R.id.action_move_favorite:
                if (holder.actionListener != null) {
                    networkFav.setFavorite(true);
                    holder.actionListener.onServerMoveFavorite(networkFav);
                }
                break;
            // Other menu ids are ignored.
            default:
                break;
        }
        return false;
    }
}
