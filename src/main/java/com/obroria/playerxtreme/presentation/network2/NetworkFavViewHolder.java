/*
 * View holder for one network server row: bind fills the type, scheme and address labels, picks an
 * icon from the scheme and server name, and wires tap, long press and the more button. A tap on a
 * "browser" or "url" entry opens StreamUrlFragment in the activity's content area; any other
 * server opens a NetworkFolderFragment through the given fragment manager, built from a LibVLC
 * Media for the server URI. Long press and the more button show the same shared popup menu, whose
 * choices go through ServerMenuClickListener to actionListener. The Context must be a
 * FileManagerActivity for the stream URL path.
 */
package com.obroria.playerxtreme.presentation.network2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;
import com.obroria.playerxtreme.presentation.network.StreamUrlFragment;
import com.obroria.playerxtreme.presentation.popup.NetworkServerListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import org.videolan.libvlc.Media;

import xmw.app.playerxtreme.R;

/**
 * View holder for a saved or discovered network server.
 */
public final class NetworkFavViewHolder extends RecyclerView.ViewHolder {
    View rootView = null;
    ImageView moreButton = null;

    Context context;
    ImageView thumbnail;
    TextView serverTypeText;
    TextView serverNameText;
    TextView serverSchemeText;
    /**
     * ServerMenuClickListener reads this directly and skips the call when it is null.
     */
    NetworkServerListener actionListener;

    /**
     * Passed to each NetworkFolderFragment this row opens.
     */
    NetworkFragment host = null;

    public NetworkFavViewHolder(View itemView, Context context, NetworkFragment host, NetworkServerListener actionListener) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        this.host = host;

        this.thumbnail = this.rootView.findViewById(R.id.iv_server_thumbnail);
        this.serverTypeText = this.rootView.findViewById(R.id.tv_server_type);
        this.serverNameText = this.rootView.findViewById(R.id.tv_server_name);
        this.serverSchemeText = this.rootView.findViewById(R.id.tv_server_scheme);
        this.moreButton = this.rootView.findViewById(R.id.iv_more);
        this.actionListener = actionListener;
    }

    /**
     * Called again for each row a recycled holder shows, so visibilities, tags and listeners are
     * set here every time rather than kept from the previous row.
     */
    public final void bind(final NetworkFav networkFav, int position, FragmentManager fragmentManager) {
        // server type
        if (networkFav.getServerScheme() != null && !networkFav.getServerScheme().equals("")) {
            // With any non-empty scheme this label shows the server name.
            serverTypeText.setText(networkFav.getServerName());
            serverTypeText.setVisibility(View.VISIBLE);
        } else {
            serverTypeText.setVisibility(View.GONE);
        }

        // Reset to visible first, because the browser and url branches below hide it and the
        // holder is reused.
        moreButton.setVisibility(View.VISIBLE);

        // server image
        if (networkFav.getServerScheme() != null && (networkFav.getServerScheme().equals("upnp") || networkFav.getServerScheme().equals("ftp"))) {
            // Only for upnp and ftp entries, the lowercased name is checked against known server
            // names in this order and the first match wins; a name containing both "kodi" and
            // "ps3" gets the Kodi icon, and no match gets the local server icon.
            if (networkFav.getServerName().toLowerCase().contains("plex media server")) {
                thumbnail.setImageResource(R.drawable.plex_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("serviio")) {
                thumbnail.setImageResource(R.drawable.servio_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("kodi")) {
                thumbnail.setImageResource(R.drawable.kodi_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("ps3")) {
                thumbnail.setImageResource(R.drawable.ps3_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("playon")) {
                thumbnail.setImageResource(R.drawable.playon_server_icon);
            } else {
                thumbnail.setImageResource(R.drawable.local_server_icon);
            }
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equals("browser")) {
            thumbnail.setImageResource(R.drawable.network_browser_tutorial_icon);
            moreButton.setVisibility(View.GONE);
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("url")) {
            thumbnail.setImageResource(R.drawable.via_url_icon);
            moreButton.setVisibility(View.GONE);
        } else {
            // Any other scheme, or a null one, falls back to the SMB icon.
            thumbnail.setImageResource(R.drawable.smb_server_icon);
        }

        // list position
        rootView.setTag(position);
        // Like the row, the more button is tagged with the adapter position.
        moreButton.setTag(position);

        // server scheme
        if (!networkFav.getServerScheme().equalsIgnoreCase("url")) {
            // The scheme is shown in upper case, so "smb" becomes "SMB"; url entries hide this
            // label.
            serverSchemeText.setText(networkFav.getServerScheme().toUpperCase());
            serverSchemeText.setVisibility(View.VISIBLE);
        } else {
            serverSchemeText.setVisibility(View.GONE);
        }

        // server address
        if (networkFav.getServerIpAddress() != null && !networkFav.getServerIpAddress().isEmpty()) {
            serverNameText.setVisibility(View.VISIBLE);
            // Prefixed with " - " so it reads after the server label.
            serverNameText.setText(" - " + networkFav.getServerIpAddress());
        } else {
            serverNameText.setVisibility(View.GONE);
        }

        // set on item click listener
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both "browser" and "url" (in any case, as for the icon) open the stream URL
                // screen in the activity's content area. Other servers open a folder browser
                // inside network_content.
                if (networkFav.getServerScheme() != null && (networkFav.getServerScheme().equals("browser") ||
                        networkFav.getServerScheme().equalsIgnoreCase("url"))) {
                    ((FileManagerActivity) context).closeDrawer();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .add(R.id.rlt_chanel_content, new StreamUrlFragment(),
                                    "StreamUrlFragment")
                            .addToBackStack("StreamUrlFragment")
                            .commit();
                } else {
                    // The server URI is parsed into a LibVLC Media on the shared LibVLC instance;
                    // the fav and host are handed to the fragment with it.
                    NetworkFolderFragment networkBrowserFragment = NetworkFolderFragment.newInstance(
                            new Media(LibVlcInstance.getInstance(),
                                    Uri.parse(networkFav.getServerURI())), networkFav, host);

                    // Gives the browsed media the server name as its display title.
                    networkBrowserFragment.currentMedia.setDisplayTitle(networkFav.getServerName());

                    // Uses the fragment manager passed to bind, not the activity's, and adds over
                    // network_content with back stack name "BrowseNetwork" so going back returns
                    // to the list.
                    fragmentManager.beginTransaction()
                            .add(R.id.network_content, networkBrowserFragment, "BrowseNetwork")
                            .addToBackStack("BrowseNetwork")
                            .commit();
                }
            }
        });

        // set on item long-click listener
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The LAN menu item is allowed only for upnp servers; it goes with the favorite
                // flag into the menu state.
                final boolean canShowOnLanMenuItem = networkFav.getServerScheme().equals("upnp");

                // ItemPopupMenu is a shared instance, set up again here with this row as anchor
                // before its menu gets a new click listener for this fav.
                ItemPopupMenu popupMenu = ItemPopupMenu.getInstance();
                popupMenu.init(context, R.menu.server_popup_menu, view);
                popupMenu.setState(networkFav.isFavorite(), canShowOnLanMenuItem);
                ItemPopupMenu.getPopupMenu().setOnMenuItemClickListener(
                        new ServerMenuClickListener(NetworkFavViewHolder.this, networkFav));
                popupMenu.show();

                // Returning true consumes the long press.
                return true;
            }
        });

        // Same menu as the long press, anchored on the more button instead.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean canShowOnLanMenuItem = networkFav.getServerScheme().equals("upnp");

                ItemPopupMenu popupMenu = ItemPopupMenu.getInstance();
                popupMenu.init(context, R.menu.server_popup_menu, v);
                popupMenu.setState(networkFav.isFavorite(), canShowOnLanMenuItem);
                ItemPopupMenu.getPopupMenu().setOnMenuItemClickListener(
                        new ServerMenuClickListener(NetworkFavViewHolder.this, networkFav));
                popupMenu.show();
            }
        });
    }
}
