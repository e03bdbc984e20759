/*
 * Builds one flat list of NetworkFav rows for a RecyclerView: a Direct Connect header and a via
 * URL row, a Saved Shares header with stored favorites when there are any, a Discovered header, an
 * optional Wifi Disabled row, then shares found by a LibVLC MediaBrowser. favoritesEnd holds the
 * index of the Discovered header, and every insert or removal above it must keep that index in
 * step, since the wifi row and discovered shares are placed relative to it. Discovery starts from
 * onCreateView, skips duplicates through mediaList and MediaLibrary, and ends when the browser
 * reports the end or the fragment is destroyed. ConnectionChangeReceiver calls onReload, which
 * removes or rebuilds rows according to the wifi setting.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.ConnectionChangeReceiver;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.utils.AppSettings;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.FavoriteNetworkAdapter;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;
import com.obroria.playerxtreme.presentation.network.NetworkServerDialog;
import com.obroria.playerxtreme.presentation.popup.NetworkFavListener;
import com.obroria.playerxtreme.presentation.popup.NetworkServerListener;
import com.obroria.playerxtreme.presentation.popup.RefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import xmw.app.playerxtreme.R;

/**
 * Lists direct connection entries, saved network shares and discovered network shares.
 */
public final class NetworkFragment extends BaseFragment implements RefreshListener {
    FavoriteNetworkAdapter adapter;
    private RecyclerView recyclerView = null;
    private MediaBrowser mediaBrowser = null;
    private MediaBrowser.EventListener browserListener = null;
    ArrayList<Media> mediaList = new ArrayList<>();
    List<NetworkFav> networkList = new ArrayList<NetworkFav>();
    /**
     * Index of the Discovered header: 2 with no saved shares, or 3 + n with n saved shares, after
     * the two Direct Connect rows and the Saved Shares header.
     */
    int favoritesEnd = 0;

    public NetworkFragment() {

    }

    public static NetworkFragment newInstance() {
        return new NetworkFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static hook, so the fragment created most recently is the one the receiver reloads.
        ConnectionChangeReceiver.refreshListener = this;
    }

    public final void releaseBrowser() {
        if (mediaBrowser != null) {
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }

    // Media without a usable uri or title is treated as known so it is not listed
    private boolean isKnownMedia(Media itemAdded) {
        // Starts as known so every early exit rejects the media.
        boolean known = true;

        try {
            if (itemAdded.getUri() == null || itemAdded.getUri().getScheme() == null ||
                    itemAdded.getMeta(Media.Meta.Title) == null)
                return known;
        } catch (Exception e) {
            e.printStackTrace();
            return known;
        }

        // Compares against media already accepted in this session; stored entries lacking a uri,
        // scheme or title are passed over.
        for (Media item : mediaList) {
            if (item.getUri() == null || item.getUri().getScheme() == null || item.getMeta(Media.Meta.Title) == null)
                continue;

            // The same Uri instance, or the same scheme and title, counts as a duplicate; for
            // example a second smb announcement titled Share is rejected even if its uri differs.
            if (item.getUri() == itemAdded.getUri() ||
                    (item.getUri().getScheme().equals(itemAdded.getUri().getScheme()) &&
                            item.getMeta(Media.Meta.Title).equals(itemAdded.getMeta(Media.Meta.Title)))) {
                return known;
            }
        }

        // New media still counts as known when its uri string is already a stored network
        // favorite, since it then appears under Saved Shares.
        known = MediaLibrary.getInstance().hasNetworkFav(itemAdded.getUri().toString());
        return known;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_network_fragment, container, false);

        // The list lives in fields, so a recreated view keeps the rows built before, and only an
        // empty list is rebuilt.
        if (networkList.isEmpty()) {
            loadNetworkList();
        }

        // Added unless a kept list already has it.
        if (!AppSettings.isWifiEnabled() && (favoritesEnd + 1 >= networkList.size() || !"wifi".equals(networkList.get(favoritesEnd + 1).getServerScheme()))) {
            NetworkFav wifiDisabled = new NetworkFav();
            wifiDisabled.setServerURI("wifi://Wifi Disabled");
            wifiDisabled.setServerName("Wifi Disabled");
            // Placed just below the Discovered header, ahead of any discovered shares appended
            // later.
            networkList.add(favoritesEnd + 1, wifiDisabled);
        }

        recyclerView = rootView.findViewById(R.id.rv_Network_shared);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ((BaseActivity) context).setAddClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showAddServerDialog(new NetworkFav());
            }
        });

        // The adapter is made once and holds networkList itself, so later edits to the list show
        // after notifyDataSetChanged.
        if (adapter == null)
            adapter = new FavoriteNetworkAdapter(networkList, getContext(), getChildFragmentManager(), this, new NetworkServerListener() {
                @Override
                public void onServerEdit(NetworkFav server) {
                    showAddServerDialog(server);
                    refreshList();
                }

                @Override
                public void onServerDelete(NetworkFav server) {
                    server.delete();
                    networkList.remove(server);
                    // Deleting a saved share pulls the Discovered header up one. If favoritesEnd
                    // then reaches 3 no saved share is left, so the Saved Shares header at index 2
                    // goes too: with one favorite, favoritesEnd goes 4, 3, then 2.
                    favoritesEnd--;
                    if (favoritesEnd == 3) {
                        favoritesEnd--;
                        networkList.remove(favoritesEnd);
                    }
                    refreshList();
                }

                @Override
                public void onServerMoveFavorite(NetworkFav item) {
                    addFavorite(item);
                }
            });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Created once and reused, so a browser started for a later view reports into the same
        // list.
        if (browserListener == null) {
            browserListener = new MediaBrowser.EventListener() {
                @Override
                public void onMediaAdded(int index, final Media media) {
                    Log.i("MediaAded", media.getUri().toString());
                    NetworkFav item = new NetworkFav();
                    // Skips media already listed or saved, and media with an empty uri or no
                    // scheme.
                    if (isKnownMedia(media) || Uri.EMPTY.equals(media.getUri()) || media.getUri().getScheme() == null) {
                        return;
                    }

                    String remoteName = media.getMeta(Media.Meta.Title);

                    // Only titled media with a non-empty uri becomes a row, appended after the
                    // Discovered header and any earlier discoveries.
                    if (remoteName != null && !remoteName.isEmpty() && !media.getUri().toString().isEmpty()) {
                        try {
                            item.setServerName(remoteName);
                            item.setServerURI(media.getUri().toString());
                            item.setServerIpAddress(media.getUri());
                            synchronized (networkList) {
                                // mediaList, which isKnownMedia checks, gains the media together
                                // with its row.
                                synchronized (mediaList) {
                                    mediaList.add(media);
                                    networkList.add(item);
                                }
                            }
                            refreshList();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onMediaRemoved(int index, Media media) {
                    // Drops every entry with this uri from the media list and the discovered shares.
                    Uri uri = media.getUri();

                    if (uri == null)
                        return;

                    for (int i = 0; i < mediaList.size(); i++) {
                        if (mediaList.get(i).getUri().equals(uri)) {
                            // Stepping i back after a removal rechecks the slot the next element
                            // moved into, so adjacent matches are all removed.
                            mediaList.remove(i--);
                        }
                    }

                    // Only the discovered shares, below the Discovered header; saved ones stay.
                    for (int i = favoritesEnd + 1; i < networkList.size(); i++) {
                        if (networkList.get(i).getServerURI().equals(uri.toString())) {
                            networkList.remove(i--);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onBrowseEnd() {
                    // Discovery ends by freeing the browser; the next onCreateView sees null and
                    // starts a new scan.
                    releaseBrowser();
                }
            };
        }

        if (mediaBrowser == null) {
            // A browser is started only when none is held, so returning to this view during a scan
            // does not start a second one.
            mediaBrowser = new MediaBrowser(LibVlcInstance.getInstance(), browserListener);
            mediaBrowser.discoverNetworkShares();
        }


        adapter.notifyDataSetChanged();

        return rootView;
    }

    private void loadNetworkList() {
        // Rebuilds the fixed rows from scratch; discovered shares are not part of this and come
        // back only through the browser.
        networkList.clear();

        NetworkFav dcHeader = new NetworkFav();
        dcHeader.setServerURI("header://Direct Connect");
        dcHeader.setServerName("Add Files");

        networkList.add(dcHeader);

        NetworkFav viaUrl = new NetworkFav();
        viaUrl.setServerName("via URL");
        viaUrl.setServerURI("url://via URL");
        networkList.add(viaUrl);

        //load and populate favorites
        List<NetworkFav> favorites = MediaLibrary.getInstance().getNetworkFavs();
        if (favorites.size() > 0) {
            NetworkFav itemHeader = new NetworkFav();
            itemHeader.setServerURI("header://Network Favorites");
            itemHeader.setServerName("Saved Shares");
            networkList.add(itemHeader);
            networkList.addAll(favorites);
            // With n saved shares the list holds dcHeader, viaUrl, the header and n favorites, so
            // its size 3 + n is the index the Discovered header is about to take.
            favoritesEnd = networkList.size();
        } else {
            // Without saved shares no header is added, and the Discovered header lands at index 2.
            favoritesEnd = 2;
        }

        //populate discovered header
        NetworkFav discoverHeader = new NetworkFav();
        discoverHeader.setServerURI("header://Discovered");
        discoverHeader.setServerName("Discovered");
        networkList.add(discoverHeader);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While a share is being browsed, the child fragment tagged BrowseNetwork owns the screen,
        // so only it is resumed; otherwise this fragment sets the title and hides search and sort.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment frag = getChildFragmentManager().findFragmentByTag("BrowseNetwork");
            frag.onResume();
        } else {
            if (getActivity() != null)
                ((FileManagerActivity) getActivity()).setActionBarTitle("Network");

            if (getActivity() != null) {
                ((FileManagerActivity) getActivity()).showSearchMenu(false);
                ((FileManagerActivity) getActivity()).showSortMenu(false);
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Returns true whenever a child browse fragment is on the back stack. Back first asks it to go
     * up a folder; only when it is at its top is the stack popped and the add button shown again.
     * False lets the host handle back at this level.
     */
    public final boolean handleBack() {
        boolean isConsumed = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isConsumed = true;
            if (!((NetworkFolderFragment) getChildFragmentManager().findFragmentByTag("BrowseNetwork")).navigateUp()) {
                getChildFragmentManager().popBackStack();
                ((BaseActivity) context).showAddButton();

            }
        }
        return isConsumed;
    }

    public final void onVisible() {
        super.onVisible();
    }

    public final void addFavorite(NetworkFav item) {
        // The row is removed from wherever it sits so it can be reinserted among the saved shares.
        networkList.remove(item);
        String serverName = item.getServerName();
        Media itemMedia = new Media(LibVlcInstance.getInstance(), Uri.parse(item.getServerURI()));

        String serverUri = item.getServerURI();
        NetworkFav favItem;
        if (itemMedia.getUri() == null) {
            favItem = null;
        } else {
            // An already stored favorite is reused, looked up by its server uri or, when that is
            // empty, by the uri LibVLC parsed. A new one takes its name from the item or else from
            // the uri, copies stored login credentials only when both parts exist, and is saved as
            // a favorite.
            favItem = MediaLibrary.getInstance().findNetworkFav(serverUri.isEmpty() ? itemMedia.getUri().toString() : serverUri);
            if (favItem == null) {
                favItem = new NetworkFav();
                favItem.setServerURI(itemMedia.getUri().toString());
                if (serverName == null) {
                    serverName = itemMedia.getUri().toString();
                }
                favItem.setServerName(serverName);
                Credentials credentials = LoginManager.getLogin(itemMedia.getUri());
                if (credentials != null) {
                    if (credentials.getUsername() != null && credentials.getPassword() != null) {
                        favItem.setServerUserName(credentials.getUsername());
                        favItem.setServerPassword(credentials.getPassword());
                    }
                }
                favItem.setFavorite(true);
                favItem.save();
            }
        }

        // With no Saved Shares header yet, one is inserted at index 2 before the new entry.
        if (favoritesEnd == 2) {
            NetworkFav itemHeader = new NetworkFav();
            itemHeader.setServerURI("header://Network Favorites");
            itemHeader.setServerName("Saved Shares");
            networkList.add(favoritesEnd, itemHeader);
            favoritesEnd++;
        }

        // The position is recomputed from the stored count: with no prior favorites the header
        // went to index 2, the count is 1, so the entry goes to index 3 and favoritesEnd ends at
        // 4, the Discovered header's new index.
        favoritesEnd = MediaLibrary.getInstance().getNetworkFavCount() + 2;
        networkList.add(favoritesEnd, favItem);
        favoritesEnd++;

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void refreshContent() {
    }

    public final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onReload() {
        if (AppSettings.isWifiEnabled()) {
            // With wifi on, this removes the Wifi Disabled row, placed just after the Discovered
            // header, when it is there.
            if (favoritesEnd + 1 < networkList.size() && "wifi".equals(networkList.get(favoritesEnd + 1).getServerScheme())) {
                networkList.remove(favoritesEnd + 1);
            }
        } else {
            // With wifi off the whole list is rebuilt: discovered rows vanish, and mediaList is
            // emptied so those shares can be listed again once rediscovered.
            networkList.clear();
            mediaList.clear();
            loadNetworkList();
            adapter.notifyDataSetChanged();

            NetworkFav wifiDisabled = new NetworkFav();
            wifiDisabled.setServerURI("wifi://Wifi Disabled");
            wifiDisabled.setServerName("Wifi Disabled");
            // The rebuilt list has no wifi row yet, so it is added below the Discovered header
            // without the check onCreateView makes.
            networkList.add(favoritesEnd + 1, wifiDisabled);
        }
        adapter.notifyDataSetChanged();
    }

    public final void showAddServerDialog(NetworkFav server) {
        FragmentManager fm = getFragmentManager();
        NetworkServerDialog dlg = NetworkServerDialog.newInstance();
        // A favorite added in the dialog is saved first and then placed among the saved shares by
        // addFavorite.
        dlg.loadFavorite(server, new NetworkFavListener() {
            @Override
            public void onFavoriteAdded(NetworkFav server) {
                server.save();
                addFavorite(server);
            }

            @Override
            public void onFavoriteRemoved(NetworkFav server) {
                server.delete();
            }
        });
        dlg.show(fm, "fragment_add_server");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops any running discovery when the fragment goes away.
        releaseBrowser();
    }
}
