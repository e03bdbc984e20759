/*
 * Browses a folder through libvlc's MediaBrowser, turns each reported entry into a Folder or
 * MediaFile inside currentFolder, and shows the result in a grid RecyclerView under a row of
 * breadcrumb views. Subclasses must set currentFolder in initFolders before onCreateView builds
 * the adapter. startBrowsing replaces any earlier browser and records the static URIs;
 * browseListener fills currentFolder, and when browsing ends it releases the browser and refreshes
 * the list. Folders are linked by parent items, and the breadcrumb holds one text view and one
 * arrow view per level. onFolderOpened pushes a level, onVisible pops one, and onClick pops back
 * to the tapped level.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.model.logic.MediaScanner;
import org.videolan.medialibrary.media.MediaWrapper;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.model.utils.SystemUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderBrowserAdapter;
import com.obroria.playerxtreme.presentation.popup.BrowseListener;

import java.util.ArrayList;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import xmw.app.playerxtreme.R;

public abstract class MediaBrowserFragment extends BaseFragment implements View.OnClickListener, BrowseListener {
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both URIs are static, so every instance of every subclass shares them; rootUri is set only
     * by the first startBrowsing call and is never cleared here.
     */
    public static Uri rootUri = null;
    public static Uri currentUri = null;
    public MediaWrapper currentMedia = null;
    public MediaBrowser mediaBrowser = null;
    protected FolderBrowserAdapter adapter = null;
    protected RecyclerView recyclerView = null;
    protected Folder startFolder = null;
    protected Folder currentFolder = null;
    protected boolean isBrowsing = false;
    protected LinearLayout navigationBar = null;
    protected HorizontalScrollView navigationScroll = null;
    protected ProgressBar progressBar = null;
    protected GridLayoutManager gridLayoutManager;
    /**
     * Called once for each entry the browser reports, and writes into whatever currentFolder is at
     * that moment.
     */
    protected MediaBrowser.EventListener browseListener = new MediaBrowser.EventListener() {
        @Override
        public final void onMediaAdded(int i, Media media) {
            checkLogin();
            MediaWrapper mediaWrapper = new MediaWrapper(media);
            // Skips entries whose location is already in the folder, so browsing the same folder
            // again adds no duplicates.
            if (currentFolder.checkIfItemExists(mediaWrapper.getLocation(), adapter)) return;

            // MediaWrapper types used here: audio, video and folder. TYPE_ALL (unknown) counts
            // only when libvlc reports the media as a file.
            int type = mediaWrapper.getType();
            boolean isMusic = type == MediaWrapper.TYPE_AUDIO,
                    isVideo = type == MediaWrapper.TYPE_VIDEO,
                    isFolder = type == MediaWrapper.TYPE_DIR,
                    isUnknown = type == MediaWrapper.TYPE_ALL && media.getType() == Media.Type.File;
            Log.i(mediaWrapper.getTitle() + ": Type", media.getType() + "");
            // FTP entries without an extension are treated as folders
            if(isUnknown&& mediaWrapper.getLocation().startsWith("ftp")){
                if(mediaWrapper.getTitle().lastIndexOf(".")==-1)
                    isFolder=true;
            }


            // Entries that match none of the four flags are dropped; within this block item is
            // never null, because the branches cover all four flags.
            if (isMusic || isVideo || isFolder || isUnknown) {
                //Create model
                Item item = null;
                if (isFolder) {
                    item = new Folder(mediaWrapper.getTitle(), mediaWrapper.getLocation());
                    item.setType(0);
                    item.setModifiedDate(mediaWrapper.getLastModified());
                } else if (isMusic || isVideo || isUnknown) {
                    // Reuses the library's entry for this path when one exists, so the data it
                    // already holds carries over; otherwise a fresh MediaFile is made.
                    item = MediaLibrary.getInstance().findByPath(mediaWrapper.getLocation(), false);
                    if (item == null) {
                        item = new MediaFile(mediaWrapper.getTitle(), mediaWrapper.getLocation());
                    }
                    item.setModifiedDate(mediaWrapper.getLastModified());

                    //let create meta information for future use
                    ((MediaFile)item).setNetworkMedia(true);
                    ((MediaFile) item).initializeMediaFile(media, mediaWrapper);

                    // Copies OMDB info from any library entry at the same path, but only when that
                    // entry is a MediaFile.
                    Item mediaItem = MediaLibrary.getInstance().findAnyByPath(item.getPath());
                    if (mediaItem != null && mediaItem instanceof MediaFile) {
                        ((MediaFile) item).setOmdbInfo(((MediaFile) mediaItem).getOmdbInfo());
                    }

                    // The item is stored with a parent link only when the folder has an id;
                    // otherwise it lives only in memory.
                    if (currentFolder.getId() != null) {
                        item.setParentID(currentFolder.getId());
                        item.save();
                    }
                }
                //add to current folder
                currentFolder.addItem(item);
            }
        }

        @Override
        public final void onMediaRemoved(int i, Media media) {
        }

        // Releasing the browser here lets the next startBrowsing create a fresh one, and
        // refreshList(true) then shows everything collected.
        @Override
        public final void onBrowseEnd() {
            setProgressVisibility(View.GONE);
            releaseBrowser();
            refreshList(true);
        }
    };

    /**
     * Must set currentFolder, and startFolder for the title, because onCreateView passes
     * currentFolder to the adapter and builds the breadcrumb from it.
     */
    public abstract void initFolders();

    @Override
    public void onFolderOpened(Folder folder) {
        Folder lastFolder = currentFolder;
        currentFolder = folder;
        currentFolder.setParentItem(lastFolder);

        addNavigationItem(currentFolder, false);

        refreshList(true);

        //check if folder contains child items
        parseCurrentFolder();

        ((FileManagerActivity) getActivity()).onFolderChanged();
    }

    @Override
    public final void onMediaFileOpened(MediaFile mediaFile) {
        openMediaDetail(mediaFile);
    }

    /**
     * The MediaFile travels serialized under the "mediaFile" key; context must be a
     * FragmentActivity for the transition call.
     */
    public void openMediaDetail(MediaFile mediaFile) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaFile", mediaFile);
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((FragmentActivity) context).overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!SystemUtils.hasMarshmallow() && context instanceof Activity)
            SystemUtils.checkLibs((Activity) context);
    }

    /**
     * With populate true and a non-empty folder, the adapter gets the folder's full item list and
     * reloads. Otherwise it is only notified and keeps whatever items it already holds, such as an
     * earlier filtered list. Nothing happens while adapter is null, and that includes leaving the
     * progress bar as it is.
     */
    protected void refreshList(final boolean populate) {
        if (adapter != null) {
            adapter.setFolder(currentFolder);

            if (currentFolder.getItemsList().size() > 0 && populate) {
                adapter.setItems(currentFolder.getItemsList());
                adapter.reloadItems();
            } else {
                adapter.notifyDataSetChanged();
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshContent() {
        if (adapter != null) {
            adapter.refreshOnUiThread();
        }
    }

    /**
     * Each level adds two views, tagged with the folder for onClick. With first true, the arrow
     * and then the text are both inserted at index 0, so the text ends up in front. For example,
     * adding A and then its parent P gives P-text, P-arrow, A-text, A-arrow.
     */
    private void addNavigationItem(Folder folder, boolean first) {
        TextView navigationText = AppUtils.getInstance().createFolderTitleView(context, folder.getTitle());
        ImageView navigationArrow = AppUtils.getInstance().createArrowView(context);

        navigationArrow.setTag(folder);
        navigationText.setTag(folder);

        navigationText.setOnClickListener(this);
        navigationArrow.setOnClickListener(this);

        if (first) {
            navigationBar.addView(navigationArrow, 0);
            navigationBar.addView(navigationText, 0);
        } else {
            navigationBar.addView(navigationText);
            navigationBar.addView(navigationArrow);
        }

        if (folder != null) {
            ((BaseActivity) context).setActionBarTitle(folder.getTitle());
        }

        // The short delay lets the new views be laid out before the bar scrolls to its right end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Walks from the current folder up through its parents and inserts each at the front, so the
     * bar reads from root to current.
     */
    public final void rebuildNavigationBar() {
        Folder folder = currentFolder;

        while (folder != null) {
            addNavigationItem(folder, true);
            folder = (Folder) folder.getParentItem();
        }
    }

    /**
     * Rebuilds parent links from paths alone and touches no views. When the parent path has an
     * empty name, no parent is set, so the walk goes on only through a parent the folder already
     * had.
     */
    public final void restoreNavigation(Folder folder) {
        currentFolder = folder;

        while (folder != null) {
            String path = AppUtils.getParentPath(folder.getPath());
            String fileName = AppUtils.getFileName(path);
            if (!fileName.isEmpty()) {
                Folder parentFolder = AppUtils.findOrCreateFolder(fileName, path);
                folder.setParentItem(parentFolder);
            }
            folder = (Folder) folder.getParentItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the views must exist before setupSwipeRefresh, and initFolders must
        // run before the adapter and breadcrumb read currentFolder.
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        navigationBar = rootView.findViewById(R.id.ll_navigation_bar);
        navigationScroll = rootView.findViewById(R.id.scroll_nav_bar);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
        setupSwipeRefresh();
        //List initialization
        initFolders();
        if (startFolder != null)
            ((BaseActivity) context).setActionBarTitle(startFolder.getTitle());
        adapter = new FolderBrowserAdapter(context, currentFolder);

        adapter.setOnItemTapListener(this);



        recyclerView = rootView.findViewById(R.id.lv_media_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        updateGridLayout();
        recyclerView.setAdapter(adapter);
        rebuildNavigationBar();





        return rootView;
    }

    protected void updateGridLayout() {
        // Uses three columns on phones and five on tablets.
        int gridCount = 3;
        boolean isTablet = DisplayUtils.isTablet(context);
        if (isTablet) {
            gridCount = 5;
        }
        gridLayoutManager = new GridLayoutManager(context, gridCount);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void parseCurrentFolder() {
        // Below Marshmallow the folder is not parsed here.
        if (SystemUtils.hasMarshmallow())
            currentFolder.parseItem(adapter, false);
    }

    /**
     * This is the back step. If the current folder has a parent, it moves up one level and removes
     * the last text and arrow pair. With four views (R-text, R-arrow, A-text, A-arrow), it removes
     * index 3 and then index 2. At a root folder it instead finishes a FileManagerActivity host.
     */
    @Override
    public final void onVisible() {
        MediaScanner.getInstance().warmUp();

        //Check if current folder is not a Root Folder
        if (currentFolder != null && currentFolder.getParentItem() != null) {
            currentFolder = (Folder) currentFolder.getParentItem();
            int lastIndex = navigationBar.getChildCount() - 1;
            navigationBar.removeViewAt(lastIndex);
            navigationBar.removeViewAt(lastIndex - 1);

            //Set title in action bar
            if (startFolder != null) {
                ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
            }
            refreshList(true);
        } else if (context != null && context instanceof FileManagerActivity) {
            ((FileManagerActivity) context).finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The loop pops breadcrumb pairs until the current folder shares the tapped folder's
        // parent. For example, with R > A > B and A tapped, B's parent A differs from A's parent
        // R, so B's pair goes and current becomes A, where the loop stops. Tapping the current
        // folder skips the loop.
        Folder folder = (Folder) v.getTag();
        int lastIndex = navigationBar.getChildCount() - 1;

        while (currentFolder.getParentItem() != folder.getParentItem()) {
            navigationBar.removeViewAt(lastIndex);
            navigationBar.removeViewAt(lastIndex - 1);
            lastIndex -= 2;
            currentFolder = (Folder) currentFolder.getParentItem();
        }

        currentFolder = folder;
        refreshList(true);
        parseCurrentFolder();
        ((FileManagerActivity) getActivity()).onFolderChanged();

        //Set title in action bar
        if (currentFolder != null) {
            ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves no state of its own; restoreNavigation exists to rebuild the folder chain from
        // paths.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMessage(String string) {
        if (currentFolder != null && adapter != null) {
            // The query is lowercased first. An empty result falls back to refreshList(false),
            // which leaves the adapter's existing items in place.
            ArrayList<Item> filteredList = currentFolder.queryItems(string.toLowerCase());

            if (filteredList.size() > 0) {
                adapter.setFolder(currentFolder);
                adapter.setItems(filteredList);
                adapter.notifyDataSetChanged();
            } else {
                refreshList(false);
            }
        }
    }

    @Override
    public void onBackNavigated() {
        refreshList(true);
    }

    protected void setupSwipeRefresh() {
        // Pull-to-refresh parses the folder again and stops the spinner after a fixed second,
        // whether or not parsing has finished.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (currentFolder != null && adapter != null) {
                    currentFolder.parseItem(adapter, false);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the grid here picks up a changed column count, for example after returning
        // from another screen.
        if (adapter != null) {
            updateGridLayout();
            adapter.refreshOnUiThread();

        }

        if (currentFolder != null) {
            ((FileManagerActivity) getActivity()).setActionBarTitle(currentFolder.getTitle());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a new layout manager is set, the adapter is attached again so the items rebind
        // under the new column count.
        if (adapter != null) {
            updateGridLayout();
            recyclerView.setAdapter(adapter);
        }
    }

    public final void startBrowsing() {
        // The progress bar is skipped while the swipe spinner is already showing.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            setProgressVisibility(View.VISIBLE);
        }

        //GetMediaBrowser
        if (mediaBrowser != null) {
            // Releasing any earlier browser keeps a single browser feeding browseListener.
            mediaBrowser.release();
        }
        mediaBrowser = new MediaBrowser(LibVlcInstance.getInstance(), browseListener);

        // currentUri is taken from the folder path just before browsing, so checkLogin in
        // onMediaAdded looks up credentials for this folder.
        currentUri = Uri.parse(currentFolder.getPath());

        if (rootUri == null) {
            rootUri = currentUri;
        }

        mediaBrowser.browse(currentUri, 1);
    }

    protected final void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    protected void releaseBrowser() {
        if (mediaBrowser != null) {
            // Setting the field to null makes repeat calls, and the check in startBrowsing, skip
            // an already released browser.
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }

    /**
     * Runs on each onMediaAdded. When the user is not logged in, any stored login for currentUri
     * is marked verified once the browse has returned at least one entry.
     */
    protected void checkLogin() {
        if (!LoginManager.isLoggedIn()) {
            Credentials login = LoginManager.getLogin(currentUri);
            if (login != null) {
                login.setVerified(true);
            }
        }
    }
}
