/*
 * Shows the device's audio files as one flat list instead of browsing folders. The list is filled
 * from a media library scan when the view is created and on swipe-to-refresh. Search queries
 * replace it with matching results, and going back restores the full audio list. initFolders still
 * builds a virtual Music root with three fixed child folders, but the shown list is filled from
 * the scans, not from that tree.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;

import java.util.ArrayList;
import java.util.List;

public final class MediaLibraryFragment extends MediaBrowserFragment {
    private String firstArg;
    private String secondArg;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The navigation bar is hidden because this screen shows a flat list, not a folder path.
        navigationScroll.setVisibility(View.GONE);
        // Scans on every view creation, then marks the data as loaded and redraws.
        adapter.assignItems(MediaLibrary.getInstance().scanAudioFiles(context));
        adapter.markDataLoaded();
        adapter.refreshOnUiThread();
        return view;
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
    protected final void refreshList(boolean populateList) {
        adapter.refreshOnUiThread();
    }

    @Override
    public final void initFolders() {
        if (startFolder == null) {
            // The root has an empty path; only its three children point at real storage paths.
            startFolder = new Folder("Music", "");
            startFolder.addItem(new Folder("Music", StoragePaths.musicPath));
            startFolder.addItem(new Folder("Ringtones", StoragePaths.ringtonesPath));
            startFolder.addItem(new Folder("Alarms", StoragePaths.alarmsPath));
            currentFolder = startFolder;
        }
        // Runs on every call, not only the first, so each child's parent is always the current
        // root.
        for (Item item : startFolder.getItemsList()) {
            ((Folder) item).setParentItem(startFolder);
        }
    }

    @Override
    public final void onMessage(String query) {
        if (adapter != null) {
            List<Item> itemsFound = MediaLibrary.getInstance().searchAudio(query.toLowerCase());
            // An empty result still replaces the list, so a search with no matches shows an empty
            // list rather than the previous items.
            if (itemsFound.size() > 0) {
                adapter.setItems(itemsFound);
            } else {
                adapter.setItems(new ArrayList<Item>());
            }
            adapter.refreshOnUiThread();
        }
    }

    @Override
    public final void onBackNavigated() {
        if (adapter != null) {
            // Restores the library's current audio list without a new scan.
            adapter.setItems(MediaLibrary.getInstance().getAudioFiles());
            adapter.refreshOnUiThread();
        }
    }

    @Override
    protected final void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull rescans the device, and the spinner is stopped a fixed 500 ms later,
                // whatever the scan took.
                adapter.notifyDataSetChanged();
                adapter.assignItems(MediaLibrary.getInstance().scanAudioFiles(context));
                adapter.refreshOnUiThread();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }
}
