/*
 * Builds and drives the popup menu of an item shared by the grids, through a single instance and
 * one menu at a time. The order of calls is init, then the setters, then show. Each init builds a
 * new PopupMenu over the anchor and reads the item position from the anchor's tag. The visibility
 * flags set by setFolderOptionsVisible, setFileOptionsVisible and setRecentList reach the menu
 * only when updateMenuItems runs, while the other setters change their item at once. A tap is
 * routed by item id to the listener, together with the position stored at init.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obroria.playerxtreme.presentation.popup.ItemMenuListener;

import xmw.app.playerxtreme.R;

/**
 * The one popup menu of the grids. init builds it over the anchor, whose tag holds the item
 * position; the setters show, hide or disable items; a tapped item reaches the listener's method
 * of that action with that position, and info, rename and delete reach onOtherAction.
 */
public final class ItemPopupMenu implements PopupMenu.OnMenuItemClickListener {
    /**
     * This is the single shared instance, so a listener or flag set for one menu stays in place
     * until it is replaced or reset by init.
     */
    private static final ItemPopupMenu instance = new ItemPopupMenu();
    /**
     * This is static and replaced on each init; getPopupMenu and show both act on the last menu
     * built.
     */
    private static PopupMenu popupMenu = null;
    private ItemMenuListener listener = null;
    /**
     * This is -1 when the anchor has no tag, and the listener then receives -1.
     */
    private int position = -1;
    private boolean folderOptionsVisible = true, fileOptionsVisible = true, recentList = false;

    public static ItemPopupMenu getInstance() {
        return instance;
    }

    public static PopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void init(Context context, int menuRes, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(this);
        // The tag's text must parse as an integer, so a tag of "7" gives position 7. A tag that is
        // not numeric makes parseInt throw.
        position = anchor.getTag() == null ? -1 : Integer.parseInt(anchor.getTag().toString());
        // These flags are reset so that a menu never inherits the visibility state of the previous
        // item.
        folderOptionsVisible = fileOptionsVisible = true;
        recentList = false;
    }

    public void show() {
        popupMenu.show();
    }

    public void setListener(ItemMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The menu resource can differ between calls, so an id missing from the inflated menu is
     * skipped silently.
     */
    private void setItem(int id, boolean visible, boolean enabled) {
        MenuItem item = popupMenu.getMenu().findItem(id);
        if (item != null) item.setVisible(visible).setEnabled(enabled);
    }

    public void setDataLoaded(boolean loaded) {
        setItem(R.id.action_play_all, true, loaded);
    }

    public void setPlayEnabled(boolean enabled) {
        setItem(R.id.action_play, true, enabled);
    }

    public void setDeleteEnabled(boolean enabled) {
        setItem(R.id.action_delete, true, enabled);
    }

    public void setDeleteVisible(boolean visible) {
        setItem(R.id.action_delete, visible, true);
    }

    public void setEditEnabled(boolean enabled) {
        setItem(R.id.action_rename, true, enabled);
    }

    public void setInfoVisible(boolean visible) {
        setItem(R.id.action_info, visible, true);
    }

    public void setOpenVisible(boolean visible) {
        setItem(R.id.action_open, visible, true);
    }

    public void setAddToLibraryVisible(boolean visible) {
        setItem(R.id.action_add_to_library, visible, true);
    }

    public void setShareVisible(boolean visible) {
        setItem(R.id.action_share, visible, true);
    }

    /** A server's menu offers the move to favourites only to a server that is not one yet. */
    public void setState(boolean favorite, boolean showOnLan) {
        setItem(R.id.action_move_favorite, !favorite, true);
    }

    /** A folder keeps add to library, open and play; the other items are a file's. */
    public void setFolderMode() {
        // The file items are hidden and the flags applied at once, while the folder items keep
        // their current flag, which is true after init.
        setFileOptionsVisible(false);
        updateMenuItems();
    }

    public void setRecentList(boolean recentList) {
        this.recentList = recentList;
    }

    public void setFolderOptionsVisible(boolean visible) {
        folderOptionsVisible = visible;
    }

    public void setFileOptionsVisible(boolean visible) {
        fileOptionsVisible = visible;
    }

    /**
     * Visibility is applied from the flags, and every item is enabled again. In a recent list, add
     * to library stays hidden even for a folder.
     */
    public void updateMenuItems() {
        setItem(R.id.action_add_to_library, folderOptionsVisible && !recentList, true);
        setItem(R.id.action_open, folderOptionsVisible, true);
        setItem(R.id.action_play, folderOptionsVisible, true);
        setItem(R.id.action_open_with, fileOptionsVisible, true);
        setItem(R.id.action_play_all, fileOptionsVisible, true);
        setItem(R.id.action_share, fileOptionsVisible, true);
        for (int id : new int[] {R.id.action_info, R.id.action_rename, R.id.action_delete})
            setItem(id, fileOptionsVisible, true);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves the click unhandled when no listener has been set.
        if (listener == null) return false;
        int id = item.getItemId();
        // Any id not matched below, such as info, rename, delete or the move to favourites, falls
        // through to onOtherAction.
        if (id == R.id.action_add_to_library) listener.onAddToLibrary(position);
        else if (id == R.id.action_open) listener.onOpen(position);
        else if (id == R.id.action_play) listener.onPlay(position);
        else if (id == R.id.action_open_with) listener.onOpenWith(position);
        else if (id == R.id.action_play_all) listener.onPlayAll(position);
        else if (id == R.id.action_share) listener.onShare(position);
        else listener.onOtherAction(position);
        return true;
    }
}
