/*
 * Browses a folder tree starting from the folder given to newInstance. currentFolder moves down
 * through onFolderOpened, which records a parent link, and back up through navigateUp, which
 * follows that link. parseCurrentFolder loads items according to the path prefix, and refreshList
 * pushes the folder and its items into a FolderBrowserAdapter. While this fragment is attached or
 * resumed it hides the activity's search and sort menus, sets the browsing flag and puts the
 * folder title in the action bar; onPause and onStop undo these changes.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.utils.PermissionUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderBrowserAdapter;

import xmw.app.playerxtreme.R;

public final class LibraryBrowseFragment extends MediaBrowserFragment {

    FolderBrowserAdapter folderAdapter = null;

    /**
     * The folder is set before the view exists; initFolders, called from onCreateView, copies it
     * to startFolder.
     */
    public static LibraryBrowseFragment newInstance(Folder startFolder) {
        LibraryBrowseFragment fragment = new LibraryBrowseFragment();
        fragment.currentFolder = startFolder;
        return fragment;
    }
    private void refreshAdapter() {
        if(folderAdapter != null)
            folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void parseCurrentFolder() {
        if(currentFolder!=null) {
            // "virtual" folders take their items from MediaLibrary references looked up by folder
            // id and put them in the adapter straight away.
            if(currentFolder.getPath().startsWith("virtual")) {
                currentFolder.setItemsList(MediaLibrary.getInstance().getReferences(currentFolder.getId()));
                folderAdapter.setItems(currentFolder.getItemsList());
                refreshAdapter();
            } else if(currentFolder.getPath().startsWith("http") || currentFolder.getPath().startsWith("ftp") || currentFolder.getPath().startsWith("smb") || currentFolder.getPath().startsWith("upnp")) {
                startBrowsing();
            } else if (PermissionUtils.hasStoragePermission()){
                currentFolder.parseItem(folderAdapter, false);
            }
        }
    }

    @Override
    public void initFolders() {
        // The start folder is the folder this fragment was created with.
        startFolder =currentFolder;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((FileManagerActivity)getActivity()).showSearchMenu(false);
        ((FileManagerActivity)getActivity()).showSortMenu(false);
        // Rebuilds the options menu so the hidden search and sort entries take effect.
        getActivity().invalidateOptionsMenu();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((FileManagerActivity)getActivity()).showSearchMenu(false);
        ((FileManagerActivity)getActivity()).showSortMenu(false);
        // The menus are also hidden on attach, before any options menu callback has run.
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((FileManagerActivity)context).setBrowsingFolder(true);
        // The browsing flag stays true while this fragment is resumed; onPause clears it and shows
        // search and sort again.
        if(currentFolder!=null) ((FileManagerActivity)context).setActionBarTitle(currentFolder.getTitle());
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((FileManagerActivity)context).setBrowsingFolder(false);
        ((FileManagerActivity)context).showSearchMenu(true);
        ((FileManagerActivity)context).showSortMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void setupSwipeRefresh() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When the view or adapter does not exist yet, a pull does nothing except stop the
                // spinner after 1000 ms.
                if(currentFolder!=null  && folderAdapter != null) {
                    parseCurrentFolder();
                    refreshList(true);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        view.findViewById(R.id.scroll_nav_bar).setVisibility(View.GONE);
        navigationBar = view.findViewById(R.id.ll_navigation_bar);
        navigationScroll= view.findViewById(R.id.scroll_nav_bar);

        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        setupSwipeRefresh();
        initFolders();

       if(startFolder!=null) {
           ((BaseActivity)context).setActionBarTitle(startFolder.getTitle());
       }
        // Cached items of non-virtual folders are cleared so that entries from an earlier visit
        // are not shown before the new parse; virtual folders keep their list.
        if(!currentFolder.getPath().startsWith("virtual"))
            currentFolder.getItemsList().clear();
        progressBar = view.findViewById(R.id.progress_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        recyclerView = view.findViewById(R.id.lv_media_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        updateGridLayout();
        recyclerView.setPadding(0, 0, 0, 0);

        folderAdapter = new FolderBrowserAdapter(context, currentFolder);
        folderAdapter.setOnItemTapListener(this);
        recyclerView.setAdapter(folderAdapter);
        // The first parse runs 200 ms after the view is created, once the adapter has been
        // attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parseCurrentFolder();
            }
        },200);
        return view;

    }
    @Override
    public void onFolderOpened(Folder folder) {
        // The previous folder becomes the parent of the opened one, which is how navigateUp finds
        // its way back.
        Folder prevFolder = currentFolder;
        currentFolder =folder;
        currentFolder.setParentItem(prevFolder);
        parseCurrentFolder();
        refreshList(true);
        ((FileManagerActivity)context).setActionBarTitle(currentFolder.getTitle());
    }
    /**
     * Returns false at a folder with no parent. ChannelHomeFragment then pops this fragment from
     * the library's child back stack.
     */
    public boolean navigateUp() {
        boolean handled;
        if(currentFolder!=null && currentFolder.getParentItem()!=null) {
            currentFolder = (Folder) currentFolder.getParentItem();
            parseCurrentFolder();
            refreshList(true);
            ((FileManagerActivity)context).setActionBarTitle(currentFolder.getTitle());
            handled = true;
        }
        else handled = false;

        return handled;
    }

    @Override
    protected void refreshList(boolean populateList) {
        if(folderAdapter!=null) {
            folderAdapter.setFolder(currentFolder);
            // Items are replaced only when populateList is true and the folder has at least one
            // item; with zero items the adapter keeps whatever it was showing.
            if (currentFolder.getItemsList().size() > 0 && populateList)
                folderAdapter.setItems(currentFolder.getItemsList());
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            refreshAdapter();
        }
    }

    @Override
    public void onStop() {
        // Puts the action bar title back to "Library" when the fragment stops.
        if(context!=null) ((FileManagerActivity)context).setActionBarTitle("Library");
        super.onStop();
    }
}
