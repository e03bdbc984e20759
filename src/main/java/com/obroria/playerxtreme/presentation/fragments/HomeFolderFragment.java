/*
 * Browses device storage, starting from the app's data path or from external storage. The start
 * folder is resolved in initFolders, preferring the folder object the media library already has
 * for that path. goBack walks up one parent at a time, trimming the navigation bar and refreshing
 * the list and the action bar title. The host must be a FileManagerActivity, because the options
 * menu is hidden through it both on attach and shortly after each resume.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

public final class HomeFolderFragment extends MediaBrowserFragment {
    /**
     * Static, so every instance labels its start folder with the same text.
     */
    private static String title = "Home";
    private String firstArg;
    private String secondArg;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Adds 10 dp of right padding to the list that the base class created.
        recyclerView.setPadding(0, 0, AppUtils.dpToPx(context, 10.0f), 0);
        // Runs after the base view exists, since it works on the folder and views that the base
        // class prepared.
        parseCurrentFolder();
        return view;
    }

    public static HomeFolderFragment newInstance() {
        return new HomeFolderFragment();
    }

    public HomeFolderFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public final void initFolders() {
        // The start folder is resolved only once; reload clears it to force a new lookup.
        if (startFolder == null) {
            String dataPath = StoragePaths.dataPath;
            String path;
            // An empty data path falls back to external storage.
            if (dataPath.isEmpty())
                path = StoragePaths.externalStoragePath;
            else
                path = dataPath;
            Item folderItem = MediaLibrary.getInstance().findItemByPath(path);
            // When the library already holds a Folder for the path, that same object is reused and
            // retitled "Home". Otherwise a separate Folder is created that the library does not
            // know about.
            if (folderItem != null && folderItem instanceof Folder) {
                startFolder = (Folder) folderItem;
                startFolder.setTitle(title);
            } else {
                startFolder = new Folder(title, path);
            }
            // An existing current folder is kept, so a reload does not move the user back to the
            // start.
            if (currentFolder == null)
                currentFolder = startFolder;
        }
    }

    /**
     * Clears only the start folder. currentFolder stays as it is, then the list is repopulated.
     */
    public final void reload() {
        startFolder = null;
        initFolders();
        refreshList(true);
    }

    public final boolean goBack() {
        // Needs more than two children in the navigation bar and a parent folder. The last two
        // children are then removed: with 4 children, the views at index 3 and then 2 go. If the
        // method returns false, the caller handles back itself.
        if (navigationBar.getChildCount() > 2 && currentFolder.getParentItem() != null) {
            int lastTextButtonIndex = navigationBar.getChildCount() - 1;
            navigationBar.removeViewAt(lastTextButtonIndex);
            navigationBar.removeViewAt(lastTextButtonIndex - 1);
            currentFolder = (Folder) currentFolder.getParentItem();
            parseCurrentFolder();
            refreshList(true);
            ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
            return true;
        }
        return false;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ((FileManagerActivity) getActivity()).setMenuVisible(false);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onResume() {
        super.onResume();
        final Handler handler = new Handler();
        // The menu is hidden again 100 ms after resume as well as on attach, unless the screen was
        // left by then.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // If the fragment was detached during the 100 ms delay, getActivity is null and
                // the update is skipped.
                if (getActivity() == null)
                    return;
                ((FileManagerActivity) context).setMenuVisible(false);
                getActivity().invalidateOptionsMenu();
            }
        }, 100);
    }


}
