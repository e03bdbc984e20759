/*
 * Browses storage from a start folder titled "SD Card", whose path comes from the static
 * getSdCardPath. As in the home browser, it reuses the library's Folder for that path when one
 * exists and keeps any current folder already set.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;

public final class SdCardFragment extends MediaBrowserFragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        parseCurrentFolder();
        return view;
    }

    public static SdCardFragment newInstance() {
        return new SdCardFragment();
    }

    public SdCardFragment() {
        // Required empty public constructor
    }

    @Override
    public final void initFolders() {
        // Resolved only while the start folder is unset.
        if (startFolder == null) {
            String path = getSdCardPath();
            Item folderItem = MediaLibrary.getInstance().findItemByPath(path);
            if (folderItem != null && folderItem instanceof Folder) {
                startFolder = (Folder) folderItem;
                // Retitles the library's own Folder object, so the new title also appears wherever
                // else that object is shown.
                startFolder.setTitle("SD Card");
            } else
                startFolder = new Folder("SD Card", path);
            if (currentFolder == null)
                currentFolder = startFolder;
        }
    }

    /**
     * Picks the path in this order: the data path if it is non-empty, then a fixed
     * emulated-storage path if that exists, then the external storage path.
     */
    public static String getSdCardPath() {
        String path;
        if (!StoragePaths.dataPath.equals(""))
            path = StoragePaths.dataPath;
        else {
            path = "/storage/emulated/0";
            if (!MediaWrapperFactory.fileExists(path))
                path = StoragePaths.externalStoragePath;
        }
        return path;
    }

}
