/*
 * Shows the user's media library as a grid and lets them play, move, delete or rename the items
 * they select. A background task loads `items` from `MediaLibrary`, and `onPostExecute` builds a
 * `LibraryAdapter` over a copy of that list. The buttons in the selection strip act on
 * `getSelectedItems()` and then leave selection mode or reload. Search and back navigation rewrite
 * the adapter's list in place and keep `items` as the full list. `onDetach` clears `activity`, so
 * a load that finishes after detach skips every view update.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.model.utils.Notifications;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.LibraryAdapter;
import com.obroria.playerxtreme.presentation.popup.ItemListener;
import com.obroria.playerxtreme.presentation.popup.LibraryFolderListener;
import com.obroria.playerxtreme.presentation.popup.SelectionStateListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class LibraryFragment extends BaseFragment implements SelectionStateListener {

    // Reflective handle on the support Fragment's child manager, cleared again on detach
    private static final Field childFragmentManagerField;

    static {
        // Looked up once per class load; if the field does not exist, the error is only logged.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("CHILD MANAGER FIX", "Error getting mChildFragmentManager field", e);
        }
        // A null value here turns the reset in `onDetach` into a no-op.
        childFragmentManagerField = f;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Log.i("Detach", "Library Detached");
        // A load task that finishes after this point sees a null `activity` and leaves the views
        // alone.
        activity = null;
        if (childFragmentManagerField != null) {
            try {
                // Runs after `super.onDetach()`, so the support library's own detach handling
                // still sees the child manager, and this instance keeps no reference to it
                // afterwards.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("CHILD MANAGER FIX", "Error setting mChildFragmentManager field", e);
            }
        }
    }
    ImageView playButton;
    ImageView moveButton;
    ImageView deleteButton;
    ImageView renameButton;
    /**
     * Unfiltered library contents as last loaded; the adapter gets its own copy, so search
     * filtering never shrinks this list.
     */
    List<Item> items;
    private RecyclerView mediaGroupsView;
    private LinearLayout selectionStrip = null;
    /**
     * Changes only through `setSelectionMode`, which ignores calls while `adapter` is null.
     */
    private boolean selectionMode = false;
    /**
     * The most recent load; `reloadItems` cancels it before starting a new one.
     */
    AsyncTask loadTask = null;
    private SelectionStateListener callback = null;
    private Handler handler = new Handler();
    ProgressBar loadingIndicator = null;
    LibraryAdapter adapter;
    /**
     * Context saved in `onAttach`; views in `onCreateView` depend on it being set before
     * inflation.
     */
    private Context activity = null;

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    @Override
    public final void refreshContent() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host must be a `FileManagerActivity`, or these casts throw.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((FileManagerActivity) getActivity()).showSearchMenu(true);
        ((FileManagerActivity) getActivity()).showSortMenu(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_library_fragment, container, false);

        loadingIndicator = view.findViewById(R.id.loading_indicator);
        // Tints the spinner with the accent color; `activity` is already set because `onAttach`
        // runs before `onCreateView`.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R
                .color.colorAccent), PorterDuff.Mode.SRC_IN);

        selectionStrip = view.findViewById(R.id.ll_selection_strip);

        playButton = view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only `MediaFile` entries are played; selected folders are skipped.
                List<Item> mediaList = getSelectedItems();
                if (mediaList.size() != 0) {
                    // Replaced with a fresh list that gets the same `MediaFile` items, in the same
                    // order as the wrappers handed to the player.
                    StoragePaths.mediaList = new ArrayList<Item>();

                    ArrayList<MediaWrapper> mediaWrapperList = new ArrayList<>();
                    for (Item item : mediaList) {
                        if (item instanceof MediaFile) {
                            MediaWrapper mediaWrapper = null;
                            // A network item's path is parsed as a URI directly; a local path goes
                            // through `MediaWrapperFactory`.
                            if (((MediaFile) item).isNetworkMedia()) {
                                mediaWrapper = new MediaWrapper(
                                        Uri.parse(item.getPath()));
                            } else {
                                mediaWrapper = new MediaWrapper(
                                        MediaWrapperFactory.getUri(item.getPath()));
                            }
                            mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                            // If the item has no artwork URL, the thumbnail from its media info is
                            // used when that info exists.
                            if (mediaWrapper.getArtworkURL() == null && ((MediaFile) item)
                                    .getMediaInfo() != null) {
                                mediaWrapper.setArtworkURL(((MediaFile) item)
                                        .getMediaInfo()
                                        .getThumbnail());
                            }
                            mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
                            mediaWrapper.setSize(((MediaFile) item).getSize());
                            mediaWrapperList.add(mediaWrapper);

                            StoragePaths.mediaList.add(item);
                        }
                    }
                    // Playback starts at the first wrapper, then the strip closes.
                    ExternalPlayerLauncher.play(activity, mediaWrapperList, 0);
                    setSelectionMode(false);
                }
            }
        });

        moveButton = view.findViewById(R.id.btn_move);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // The move targets come from the library's root virtual folders; a null result
                    // just leaves selection mode.
                    List<LibraryFolder> libraryFolders = MediaLibrary.getInstance()
                                                                     .getRootVirtualFolders();

                    if (libraryFolders == null) {
                        setSelectionMode(false);
                    } else {
                        FolderPickerDialog.newInstance(libraryFolders, new LibraryFolderListener
                                () {
                            @Override
                            public final void onClear() {
                                // Clearing in the picker reloads without moving anything.
                                reloadItems();
                            }

                            @Override
                            public final void onFolderSelected(LibraryFolder libraryFolder) {
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    Item selectedItem = selectedItems.get(i);

                                    if (selectedItem instanceof Folder) {
                                        // A folder is never moved into itself.
                                        if (selectedItem.getId() == libraryFolder.getId()) {
                                            continue;
                                        }
                                        // a folder is not moved into one of its own descendants
                                        MediaLibrary library = MediaLibrary.getInstance();
                                        long selectedId = selectedItem.getId();
                                        Folder parent = libraryFolder;
                                        boolean isAncestor = false;
                                        // Walks up from the target through virtual parents until
                                        // the root marker -1. E.g. selected folder 4, target 9
                                        // under 7 under 4: the walk meets 4, so this folder is not
                                        // moved. Each parent id must resolve through getFolderById.
                                        while (parent.getVirtualParentID() != -1L) {
                                            if (parent.getVirtualParentID() == selectedId) {
                                                isAncestor = true;
                                                break;
                                            }
                                            parent = library.getFolderById(parent.getVirtualParentID());
                                        }
                                        if (isAncestor) {
                                            continue;
                                        }
                                    }
                                    // Media files always get the new parent; a folder gets it only
                                    // if it passed both checks above.
                                    selectedItem.setVirtualParentID(libraryFolder.getId());
                                    selectedItem.save();
                                }
                                setSelectionMode(false);
                            }
                        }).show(((FileManagerActivity) activity).getFragmentManager(), "MOVE");
                    }
                }
            }
        });

        deleteButton = view.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // The confirmation message includes the selection count, for example "delete 3
                    // items".
                    Notifications.showConfirmDialog(activity,
                            "Do you want to delete " + selectedItems.size() + " items from " +
                                    "Library?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    for (int j = 0; j < selectedItems.size(); j++) {
                                        Item item = selectedItems.get(j);
                                        // A media file is not deleted; it is unmarked as a library
                                        // file and moved back to the root (`-1`).
                                        if (item instanceof MediaFile) {
                                            item.setLibraryFile(false);
                                            item.setVirtualParentID(-1L);
                                            item.save();
                                        } else {
                                            // Any item that is not a `MediaFile` is cast to
                                            // `LibraryFolder`. A folder whose path does not start
                                            // with "virtual" is deleted alone, without touching
                                            // its contents.
                                            if (!item.getPath().startsWith("virtual")) {
                                                ((LibraryFolder) item).delete();
                                                continue;
                                            }
                                            // A virtual folder first has its whole subtree
                                            // detached by `removeFolder`.
                                            removeFolder((LibraryFolder) item);
                                            ((LibraryFolder) item).delete();
                                        }
                                    }
                                    // Selection mode stays on, so the reload below takes the
                                    // selection branch of `onPostExecute` and resizes the
                                    // adapter's items if the count changed.
                                    setSelectionMode(true);
                                    reloadItems();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    );
                }
            }
        });

        renameButton = view.findViewById(R.id.btn_rename);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // Only the first selected item is passed to the rename dialog.
                    Item selectedItem = selectedItems.get(0);

                    AddFolderDialog.newInstance(selectedItem, new ItemListener() {
                        @Override
                        public final void onItemSelected(Item item) {
                            setSelectionMode(false);
                        }
                    }).show(getFragmentManager(), "AddFolderDialog");
                }
            }
        });

        mediaGroupsView = view.findViewById(R.id.rv_media_groups);
        mediaGroupsView.setHasFixedSize(true);

        // A placeholder list layout; the first completed load replaces it with a grid.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        mediaGroupsView.setLayoutManager(layoutManager);

        return view;
    }

    /**
     * Depth-first removal. For example, virtual folder A holds file f and virtual folder B, which
     * holds file g. f is unlinked, then the recursion unlinks g and deletes B, and finally A is
     * deleted. Media files are unlinked and saved, never deleted.
     */
    public final void removeFolder(LibraryFolder libFolder) {
        List<LibraryFolder> childFolders = MediaLibrary.getInstance().getLibraryFolders
                (libFolder.getId());
        List<MediaFile> mediaFiles = MediaLibrary.getInstance().getLibraryFiles(libFolder
                .getId());

        for (int i = 0; i < mediaFiles.size(); i++) {
            mediaFiles.get(i).setLibraryFile(false);
            mediaFiles.get(i).setVirtualParentID(-1L);
            mediaFiles.get(i).save();
        }

        // Virtual child folders recurse; any other child folder is deleted without visiting its
        // files.
        for (int i = 0; i < childFolders.size(); i++) {
            if (childFolders.get(i).getPath().startsWith("virtual")) {
                removeFolder(childFolders.get(i));
            } else {
                childFolders.get(i).delete();
            }
        }

        libFolder.delete();
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity or before the view exists.
     */
    public final void setLoadingVisibility(final int visibility) {
        if (getActivity() != null && loadingIndicator != null) {
            loadingIndicator.setVisibility(visibility);
        }
    }

    public final void reloadItems() {
        // `cancel(true)` stops the older task from reaching `onPostExecute`, so a slower earlier
        // load cannot overwrite a newer result.
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new AsyncTask() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                setLoadingVisibility(View.VISIBLE);
            }

            @Override
            protected final Object doInBackground(Object[] objects) {
                // Runs on a background thread and assigns the shared field; the UI reads it only
                // in `onPostExecute`.
                items = MediaLibrary.getInstance().getLibraryMedia();
                return null;
            }

            @Override
            protected final void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Skips all adapter work if the fragment was detached while the load ran.
                if (activity != null) {
                    if (!selectionMode) {
                        // Outside selection mode, a new adapter is built over a copy of `items`,
                        // which drops any earlier search filter.
                        adapter = new LibraryAdapter(activity, new ArrayList<>
                                (items), selectionMode, getChildFragmentManager());
                        adapter.setListener(LibraryFragment.this);
                        int spanCount;
                        // The grid shows five columns on tablets and three elsewhere.
                        if (DisplayUtils.isTablet(activity)) {
                            spanCount = 5;
                        } else {
                            spanCount = 3;
                        }
                        GridLayoutManager layoutManager = new GridLayoutManager(activity,
                                spanCount) {
                            @Override
                            public final boolean canScrollVertically() {
                                return true;
                            }
                        };

                        mediaGroupsView.setLayoutManager(layoutManager);
                        mediaGroupsView.setAdapter(adapter);

                    } else {
                        // In selection mode the existing adapter is kept so the checked states
                        // survive. Its items are replaced only when the count changed, for example
                        // 10 selection states against 8 loaded items after a delete.
                        boolean[] selectionArray = adapter.getSelectionStates();
                        if (selectionArray.length != 0) {
                            if (items.size() != selectionArray.length) {
                                adapter.setItems(items);
                                setSelectionMode(true);
                            }
                        }
                    }
                }
                // The spinner is hidden even when the view update above was skipped.
                setLoadingVisibility(View.GONE);
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        }.execute();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A non-empty child back stack means a folder is open in the "LibraryBrowse" child
        // fragment. That fragment is resumed by hand, and the action bar is left as it set it.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag
                    ("LibraryBrowse");

            fragment.onResume();
            reloadItems();
        } else {
            // At the top level the action bar is reset to the library title with no back button.
            if (activity != null) {
                ((FileManagerActivity) activity).setActionBarTitle("Library");
                ((FileManagerActivity) activity).showSearchMenu(true);
                ((FileManagerActivity) activity).showSortMenu(true);
                ((FileManagerActivity) activity).setBackButtonEnabled(false);
                ((FileManagerActivity) activity).invalidateOptionsMenu();
            }
            reloadItems();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Sets the context that `onCreateView` and the load task depend on.
        activity = context;
        ((FileManagerActivity) getActivity()).showSearchMenu(true);
        ((FileManagerActivity) getActivity()).showSortMenu(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Does nothing until the first load has created an adapter, so a call before then leaves
     * `selectionMode` false and the strip hidden.
     */
    public final void setSelectionMode(boolean selectionMode) {
        if (adapter != null) {
            if (selectionMode) {
                selectionStrip.setVisibility(View.VISIBLE);
            } else {
                selectionStrip.setVisibility(View.GONE);
            }

            this.selectionMode = selectionMode;
            adapter.setSelectionMode(selectionMode);
            refreshAdapter();
        }
    }

    @Override
    public final void onHiddenToggled(boolean isHidden) {
        // Hidden mode disables rename, sort mode disables play, and an empty selection disables all
        // four buttons.
        if (isHidden) {
            renameButton.setEnabled(false);
        } else {
            renameButton.setEnabled(true);
        }
    }

    @Override
    public final void onSortToggled(boolean sortByLastModified) {
        if (sortByLastModified) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
    }

    @Override
    public final void onSelectionChanged(boolean noneSelected) {
        // Mirrors the adapter's selection: with nothing selected, all four strip buttons are
        // disabled.
        if (noneSelected) {
            playButton.setEnabled(false);
            moveButton.setEnabled(false);
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
            moveButton.setEnabled(true);
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Delegates to the adapter, which must already exist.
     */
    public final List<Item> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public final void onVisible() {
        // Coming back into view always drops any open selection.
        if (selectionMode) {
            setSelectionMode(false);
        }
    }

    @Override
    public final void onMessage(String message) {
        // Filters the full `items` list by whether the lowercased title contains `message` as
        // given. The matches then replace the adapter's list in place, so `items` itself is never
        // filtered.
        if (items != null) {
            ArrayList<Item> searchedList = new ArrayList<>();
            for (Item item : items) {
                if (item.getTitle().toLowerCase().contains(message)) {
                    searchedList.add(item);
                }
            }
            if (adapter != null && adapter.getItems() != null) {
                adapter.getItems().clear();
                adapter.getItems().addAll(searchedList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onBackNavigated() {
        // Restores the unfiltered `items` into the adapter's list after a search.
        if (adapter != null && adapter.getItems() != null) {
            adapter.getItems().clear();
            adapter.getItems().addAll(items);
            refreshAdapter();
        }
    }
}
