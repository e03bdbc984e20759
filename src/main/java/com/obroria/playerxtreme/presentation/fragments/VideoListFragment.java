/*
 * Lists video files, either a plain list or a media group with its subfolders, with a Play all
 * action, search filtering and a horizontal strip of subfolders. The factory methods set the
 * fields before the fragment is shown. Each resume updates the host activity's bar, starts a
 * LoadTask that may reload the group and rebinds the grid, and rebuilds or hides the subfolder
 * strip. mediaFiles and mediaGroup are package-visible so LoadTask can replace them; search and
 * refresh rebind the grid from them.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderGridAdapter;
import com.obroria.playerxtreme.presentation.network2.GridMediaViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class VideoListFragment extends BaseFragment {
    GridMediaViewHolder mediaListView;
    private String title;
    /**
     * Files bound to the grid; replaced on reload, and read by Play all when no group is set and
     * by search.
     */
    List<MediaFile> mediaFiles = null;
    /**
     * Null for a plain list; when set, its files and subgroups are used for Play all and the
     * folder strip.
     */
    MediaGroup mediaGroup = null;
    private RelativeLayout headerLayout = null;
    private RecyclerView folderList;
    private FolderGridAdapter folderAdapter = null;
    private LinearLayoutManager layoutManager = null;
    AsyncTask loadTask = null;
    private ProgressBar progressBar = null;
    /**
     * Set only by newGroupInstance and passed on to the folder adapter.
     */
    private FragmentManager fragmentManager;

    public static VideoListFragment newInstance(final List<MediaFile> itemsList, final String title) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.mediaFiles = itemsList;
        fragment.title = title;
        return fragment;
    }

    /**
     * Group mode: the title and files come from the group at creation, and the group's path lets
     * LoadTask and refreshContent re-read it later.
     */
    public static VideoListFragment newGroupInstance(final MediaGroup mediaGroup, final FragmentManager fragmentManager) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.mediaFiles = mediaGroup.getMediaFiles();
        fragment.title = mediaGroup.getName();
        fragment.mediaGroup = mediaGroup;
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_video_list_fragment, container, false);
        progressBar = rootView.findViewById(R.id.progress_loading);
        // Tints the indeterminate spinner with the accent color; SRC_IN keeps the drawable's shape
        // and replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        mediaListView = new GridMediaViewHolder(context, rootView);
        headerLayout = rootView.findViewById(R.id.header);
        folderList = rootView.findViewById(R.id.rv_media_folders);
        rootView.findViewById(R.id.tv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Play every media file of the group, or of the plain list
                final List<Item> tmpList = new ArrayList<>();
                // The group's current files are read at click time, so a group replaced by
                // LoadTask is what gets played.
                if (mediaGroup != null) {
                    tmpList.addAll(mediaGroup.getMediaFiles());
                } else {
                    tmpList.addAll(mediaFiles);
                }
                // StoragePaths.mediaList is rebuilt in step with videosList, so index i in one
                // matches index i in the other; items that are not MediaFile go into neither.
                StoragePaths.mediaList = new ArrayList<>();
                ArrayList<MediaWrapper> videosList = new ArrayList<MediaWrapper>();
                for (Item file : tmpList) {
                    if (file instanceof MediaFile) {
                        final MediaWrapper mediaWrapper = new MediaWrapper(MediaWrapperFactory
                                .getUri(file.getPath()));
                        mediaWrapper.setArtworkURL(((MediaFile) file).getArtWorkUrl());
                        // Falls back to the media info thumbnail when the file has no artwork URL
                        // but does have media info.
                        if (mediaWrapper.getArtworkURL() == null && ((MediaFile) file).getMediaInfo() != null) {
                            mediaWrapper.setArtworkURL(((MediaFile) file).getMediaInfo().getThumbnail());
                        }
                        mediaWrapper.setDisplayTitle(((MediaFile) file).getTitle());
                        mediaWrapper.setSize(((MediaFile) file).getSize());
                        videosList.add(mediaWrapper);
                        StoragePaths.mediaList.add(file);
                    }
                }
                // Starts playback at index 0, the first collected file; an empty list is passed on
                // as well.
                ExternalPlayerLauncher.play(context, videosList, 0);
            }
        });
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Assumes the host is a FileManagerActivity, otherwise the cast throws ClassCastException;
        // the title is set only in group mode.
        if (mediaGroup != null) {
            ((FileManagerActivity) context).setActionBarTitle(mediaGroup.getName());
        }
        ((FileManagerActivity) context).setBackButtonEnabled(true);
        ((FileManagerActivity) context).setTabsVisible(false);
        ((FileManagerActivity) context).invalidateOptionsMenu();
        // Every resume starts a fresh task and keeps only the latest one in loadTask; the grid is
        // bound when that task finishes, not here.
        loadTask = new LoadTask(this).execute();

        // The strip shows only for a group with at least one subgroup. For example, a group with 3
        // subgroups gets a horizontal list of 3 folders, while a plain list or a group with no
        // subgroups hides the strip and turns the header grey.
        if (mediaGroup != null && mediaGroup.getSubGroups().size() > 0) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            folderList.setLayoutManager(layoutManager);
            headerLayout.findViewById(R.id.tv_txt_folders).setVisibility(View.VISIBLE);
            folderAdapter = new FolderGridAdapter(context, mediaGroup.getSubGroups(),fragmentManager);
            folderList.setAdapter(folderAdapter);
        } else {
            headerLayout.findViewById(R.id.tv_txt_folders).setVisibility(View.GONE);
            headerLayout.setBackgroundColor(Color.parseColor("#d6d8d9"));
            folderList.setVisibility(View.GONE);
        }
    }

    public final void setLoadingVisibility(final int visibility) {
        // Skips the call once the fragment has left its activity, or before onCreateView has set
        // progressBar, since LoadTask callbacks can arrive at those times.
        if (this.getActivity() != null && progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the current files so the grid lays itself out again for the new configuration.
        mediaListView.bindMedia(mediaFiles, "Videos");
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

    }

    @Override
    public final void refreshContent() {
        if (mediaListView != null) {
            // The group is re-read from MediaLibrary only under the "access" sort type, and only
            // in group mode. If that lookup returns null, mediaGroup becomes null and the previous
            // mediaFiles stay bound.
            if (mediaGroup != null && PlayerPreferences.getSortType(context).equals("access")) {
                mediaGroup = MediaLibrary.getInstance().getMediaGroup(context, mediaGroup.getPath());
                if (mediaGroup != null) {
                    mediaFiles = mediaGroup.getMediaFiles();
                    mediaListView.bindMedia(mediaFiles, "Videos");
                }
            }
            // The adapter is reset on every refresh, whether or not the group was re-read.
            mediaListView.resetAdapter();
        }
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Drops any items already in the menu and inflates appbar through the activity, then
        // enables search, view and help.
        menu.clear();
        ((FragmentActivity) context).getMenuInflater().inflate(R.menu.appbar,
                menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setEnabled(true);
        menu.findItem(R.id.action_view).setEnabled(true);
        menu.findItem(R.id.action_help).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Matches against lowercased titles, but message itself is not lowercased here. Only lowercase
     * query text can match.
     */
    @Override
    public final void onMessage(final String message) {
        final ArrayList<MediaFile> searchList = new ArrayList<>();
        // Filters mediaFiles, so the search covers the last loaded files; the cast assumes every
        // item is a MediaFile.
        for (Item item : mediaFiles) {
            if (item.getTitle().toLowerCase().contains(message)) {
                searchList.add((MediaFile) item);
            }
        }
        mediaListView.bindMedia(searchList, "Videos");
        // Subgroup names are filtered the same way; no match, a plain list, or a group without
        // subgroups hides both the header and the strip.
        if (mediaGroup != null && mediaGroup.getSubGroups().size() > 0) {
            final List<MediaGroup> searchGroupList = new ArrayList<>();
            for (MediaGroup item : mediaGroup.getSubGroups()) {
                if (item.getName().toLowerCase().contains(message)) {
                    searchGroupList.add(item);
                }
            }
            // The strip gets a new adapter that holds only the matches, and the header is shown
            // again in case an earlier search hid it.
            if (searchGroupList.size() > 0) {
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                folderList.setLayoutManager(layoutManager);
                folderAdapter = new FolderGridAdapter(context, searchGroupList,fragmentManager);
                folderList.setAdapter(folderAdapter);
                folderList.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
                folderList.setVisibility(View.GONE);
            }

        } else {
            headerLayout.setVisibility(View.GONE);
            folderList.setVisibility(View.GONE);
        }
    }
}
