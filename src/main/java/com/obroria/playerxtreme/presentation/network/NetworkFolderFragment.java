/*
 * Browses one network share in a grid and handles login requests for it. newInstance wraps the
 * given libVLC Media, creates a MediaBrowser on the shared libVLC instance, and sets the static
 * currentUri and rootUri that LoginDialogFragment reads. onCreate installs libVLC dialog
 * callbacks, so login requests are answered from saved logins or by showing LoginDialogFragment.
 * onCreateView builds the start folder, adapter and grid, then starts browsing 200 ms later.
 * navigateUp pops the breadcrumb bar and re-browses the parent. checkLogin turns the share into a
 * saved favorite for the parent NetworkFragment, and onStop releases the browser.
 */
package com.obroria.playerxtreme.presentation.network;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.model.logic.LoginManager;
import org.videolan.medialibrary.media.MediaWrapper;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.NetworkBrowserAdapter;
import com.obroria.playerxtreme.presentation.fragments.MediaBrowserFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;

import org.videolan.libvlc.Dialog;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import xmw.app.playerxtreme.R;

/**
 * Fragment that browses a network folder through a media wrapper and a media browser built
 * from the given media.
 *
 */
public final class NetworkFolderFragment extends MediaBrowserFragment {

    /** The media this fragment was created for */
    private Media media = null;
    private boolean connected = false;

    /**
     * The favorite this share was opened from. checkLogin copies credentials into it and saves it,
     * so it must be set before checkLogin runs.
     */
    NetworkFav favorite = null;

    /**
     * Receives the favorite through addFavorite once checkLogin saves it.
     */
    NetworkFragment parent = null;

    /**
     * Creates an instance of {@link NetworkFolderFragment}, setting up the media, the media
     * wrapper and the media browser.
     */
    public static NetworkFolderFragment newInstance(Media media, NetworkFav favorite, NetworkFragment parent) {
        NetworkFolderFragment fragment = new NetworkFolderFragment();
        fragment.media = media;
        fragment.favorite = favorite;
        fragment.currentMedia = new MediaWrapper(media);
        // The browse listener comes from the base class, so browse results flow back into the
        // inherited folder handling.
        fragment.mediaBrowser = new MediaBrowser(LibVlcInstance.getInstance(), fragment.browseListener);
        // Both static URIs start at the share's root and are shared by every instance, so the most
        // recently created fragment decides which URI the login dialog caches under.
        currentUri = rootUri = fragment.currentMedia.getUri();
        fragment.parent = parent;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A share that asks for a login gets the saved one, else the login dialog while this
        // browser is shown; once it is gone the question is dismissed.
        Dialog.setCallbacks(LibVlcInstance.getInstance(), new Dialog.Callbacks() {
            @Override
            public void onDisplay(Dialog.LoginDialog dialog) {
                // A saved login is tried first, then loginWithChild. The user is asked only when
                // both return false.
                if (LoginManager.loginIfSaved(dialog) || LoginManager.loginWithChild(dialog))
                    return;
                // When the fragment is not attached, the login dialog cannot be shown, so the
                // libVLC question is dismissed instead of being left pending.
                if (isAdded())
                    LoginDialogFragment.newInstance(dialog).show(getFragmentManager(), "login");
                else
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void onFolderOpened(Folder folder) {
        super.onFolderOpened(folder);
    }

    @Override
    public final void parseCurrentFolder() {
        startBrowsing();
    }

    @Override
    protected final void checkLogin() {
        // Runs only when LoginManager reports no login. If credentials are cached for currentUri,
        // they are copied into the favorite and marked saved. If none are cached and the favorite
        // already has an id, it is left as it is. Otherwise a favorite without an id is saved with
        // no credentials and added to the parent.
        if (!LoginManager.isLoggedIn()) {
            Credentials cred = LoginManager.getLogin(currentUri);
            if (cred != null) {
                favorite.setServerUserName(cred.getUsername());
                favorite.setServerPassword(cred.getPassword());
                cred.setSaved(true);
            } else {
                if(favorite.getId() != null) {
                    return;
                }
            }
            favorite.setFavorite(true);
            favorite.save();
            parent.addFavorite(favorite);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);

        // Set the layout and get the swipe refresh layout
        navigationBar = view.findViewById(R.id.ll_navigation_bar);
        // setupSwipeRefresh below reads swipeRefreshLayout, so the layout views must be looked up
        // first.
        navigationScroll = view.findViewById(R.id.scroll_nav_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        setupSwipeRefresh();

        // Add layout content
        initFolders();

        // initFolders has just set startFolder and currentFolder; the adapter below is built on
        // currentFolder.
        if (startFolder != null){
            ((BaseActivity) context).setActionBarTitle(startFolder.getTitle());
        }

        // The adapter is built on currentFolder, which initFolders has just assigned.
        adapter = new NetworkBrowserAdapter(context, currentFolder);
        adapter.setOnItemTapListener(this);

        // Set the recycler view
        recyclerView = view.findViewById(R.id.lv_media_list);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Needs recyclerView already assigned, because updateGridLayout sets its layout manager.
        updateGridLayout();

        recyclerView.setAdapter(adapter);

        progressBar = view.findViewById(R.id.progress_loading);

        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        // Shows the folder contents immediately, before browsing has produced anything.
        adapter.refreshOnUiThread();

        rebuildNavigationBar();

        // Start browsing after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Browsing starts 200 ms after the view is built, on the thread that created the
                // Handler.
                parseCurrentFolder();
            }
        }, 200);

        return view;
    }

    /**
     * Navigates up one level in the current folder hierarchy if possible.
     *
     * @return True if navigation was possible and succeeded, false otherwise
     */
    public boolean navigateUp() {
        // More than two children means the bar holds at least one level below the start folder.
        // The last two views, the button and its arrow, are removed from the end. For example,
        // five children become three.
        if (navigationBar.getChildCount() > 2 &&
                currentFolder.getParentItem() != null) {
            // Remove last button and arrow
            int index = navigationBar.getChildCount()-1;
            navigationBar.removeViewAt(index);
            navigationBar.removeViewAt(index-1);

            // Move up to the parent folder
            currentFolder = (Folder) currentFolder.getParentItem();

            // The parent folder is browsed again and the list refreshed, so entries come from the
            // share rather than from the previous folder's listing.
            startBrowsing();
            refreshList(true);

            ((BaseActivity) context).setActionBarTitle(currentFolder.getTitle());

            return true;
        }

        return false;
    }

    @Override
    public void initFolders() {
        // Without media the start folder gets empty title and location, so startFolder and
        // currentFolder are never null after this runs.
        if (currentMedia != null)
            startFolder = new Folder(currentMedia.getTitle(), currentMedia.getLocation());
        else
            startFolder = new Folder("","");

        currentFolder = startFolder;
    }

    @Override
    protected void setupSwipeRefresh(){
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh re-browses the current folder. The indicator is cleared
                    // 500 ms later whether or not browsing has finished.
                    startBrowsing();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Stop the refresh indicator after a short delay
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        ((FileManagerActivity)context).setActionBarTitle("Network");
        // The title is reset for the screen underneath, and the libVLC browser is released
        // whenever the fragment stops.
        releaseBrowser();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the title of the folder being shown, since onStop replaced it with "Network".
        if (currentFolder != null)
            ((FileManagerActivity)context).setActionBarTitle(currentFolder.getTitle());

        ((BaseActivity) context).hideAddButton();
        ((FileManagerActivity) getActivity()).showSearchMenu(false);
        ((FileManagerActivity) getActivity()).showSortMenu(false);
        // Rebuilds the options menu so the hidden search and sort items take effect.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void updateGridLayout() {
        // Four columns on phones and five on tablets; a new manager is built on each call.
        int spanCount = 4;

        if (DisplayUtils.isTablet(context))
            spanCount = 5;

        gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void openMediaDetail(MediaFile item) {
        // Tapping a file plays it through the external player instead of opening a detail screen.
        ExternalPlayerLauncher.play(context, item);
    }

}
