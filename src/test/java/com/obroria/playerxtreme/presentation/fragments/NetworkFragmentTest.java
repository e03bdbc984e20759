/*
 * Robolectric tests for the Network tab. openNetworkTab starts FileManagerActivity, taps the
 * network button and takes the NetworkFragment its presenter shows. The fragment's networkList
 * holds header rows ("Add Files", "via URL", "Saved Shares", "Discovered", "Wifi Disabled") and
 * server entries in display order, and rows() reads their names so a test checks the whole layout
 * at once. Tests drive the server dialog by view id, each row's popup menu through ItemPopupMenu,
 * connectivity broadcasts and the fragment's MediaBrowser listener, then check NetworkFav records
 * through MediaLibrary. idle runs only what the main looper has due now and does not move time
 * forward.
 */
package com.obroria.playerxtreme.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/** The Network tab of the main screen: saved and discovered servers, and the server dialog. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFragmentTest {
    /** Starts the app's main screen and opens its Network tab. */
    public static NetworkFragment openNetworkTab() {
        // setup() runs the new activity through to resumed; each call builds a separate activity.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        activity.findViewById(R.id.btn_network).performClick();
        idle();
        return (NetworkFragment) ((ChannelHomeFragment) activity.getPresenter()).getCurrentFragment();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> rows(NetworkFragment fragment) {
        List<String> names = new ArrayList<>();
        // Reads the fragment's list field, not the RecyclerView, so rows not laid out still count.
        for (NetworkFav fav : fragment.networkList)
            names.add(fav.getServerName());
        return names;
    }

    private static void type(View dialog, int layoutId, String text) {
        ((TextInputLayout) dialog.findViewById(layoutId)).getEditText().setText(text);
    }

    /** Picks an item of the server row's popup menu at the given position of the list. */
    private static void pickFromMenu(NetworkFragment fragment, int position, int itemId) {
        // Only positions the RecyclerView has laid out have a view holder, so the position must be
        // on screen.
        View row = fragment.getView().<android.support.v7.widget.RecyclerView>findViewById(R.id.rv_Network_shared)
                .findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.iv_more).performClick();
        // The popup opened by iv_more is fetched from ItemPopupMenu's static getter, and its
        // listener is called directly with the wanted item.
        PopupMenu menu = ItemPopupMenu.getPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private static View serverDialog(NetworkFragment fragment) {
        // The server dialog is tagged "fragment_add_server" in the fragment's own fragment
        // manager.
        return ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("fragment_add_server")).getView();
    }

    @Test
    public void anAddedServerIsSavedAndListed() {
        NetworkFragment fragment = openNetworkTab();
        // With no saved servers there is no "Saved Shares" header, only the two add rows and
        // "Discovered".
        assertEquals(List.of("Add Files", "via URL", "Discovered"), rows(fragment));

        fragment.getActivity().findViewById(R.id.iv_add).performClick();
        idle();
        View dialog = serverDialog(fragment);
        // 443 is HTTPS's port, not plain HTTP's, so the URL keeps it.
        ((Spinner) dialog.findViewById(R.id.server_protocol)).setSelection(2);
        // idle lets the spinner's selection listener run and rebuild the URL; index 2 gives http,
        // as the URL below shows.
        idle();
        type(dialog, R.id.server_domain, "nas");
        ((TextView) dialog.findViewById(R.id.server_port)).setText("443");
        assertEquals("http://nas:443", ((TextView) dialog.findViewById(R.id.server_url)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.server_protocol)).setSelection(5);
        idle();
        type(dialog, R.id.server_username, "bob");
        type(dialog, R.id.domain_name, "corp");
        type(dialog, R.id.server_password, "secret");
        assertEquals("smb://nas", ((TextView) dialog.findViewById(R.id.server_url)).getText().toString());
        dialog.findViewById(R.id.server_save).performClick();
        idle();

        NetworkFav saved = MediaLibrary.findNetworkFav("smb://nas");
        // User name and domain are stored together as "user;domain", so "bob" and "corp" become
        // "bob;corp".
        assertEquals("bob;corp", saved.getServerUserName());
        assertEquals("secret", saved.getServerPassword());
        // A server added through the dialog is saved as a favourite and listed under Saved Shares,
        // named after its domain "nas" since no name was typed.
        assertTrue(saved.isFavorite());
        assertEquals(List.of("Add Files", "via URL", "Saved Shares", "nas", "Discovered"), rows(fragment));
    }

    @Test
    public void aServerIsEditedFavouredAndDeletedFromItsMenu() {
        NetworkFav nas = new NetworkFav();
        nas.setServerURI("ftp://nas:2121/films");
        nas.setServerName("nas");
        nas.setFavorite(true);
        nas.save();
        NetworkFragment fragment = openNetworkTab();

        // Editing keeps the saved server's port and folder.
        pickFromMenu(fragment, 3, R.id.action_edit_server);
        // Position 3 is the saved server: 0 Add Files, 1 via URL, 2 Saved Shares, 3 nas.
        View dialog = serverDialog(fragment);
        assertEquals("ftp://nas:2121/films", ((TextView) dialog.findViewById(R.id.server_url)).getText().toString());
        type(dialog, R.id.server_name, "Living room");
        dialog.findViewById(R.id.server_save).performClick();
        idle();
        assertEquals("Living room", MediaLibrary.findNetworkFav("ftp://nas:2121/films").getServerName());
        // The edit updated the record found by its URI instead of adding a second one.
        assertEquals(1, MediaLibrary.getNetworkFavCount());
        assertEquals(List.of("Add Files", "via URL", "Saved Shares", "Living room", "Discovered"), rows(fragment));

        // A share found on the network is moved among the saved ones.
        NetworkFav found = new NetworkFav();
        found.setServerURI("upnp://10.0.0.9");
        found.setServerName("Media box");
        // Appended to networkList after the Discovered header and redrawn by refreshList, so it
        // sits at position 5.
        fragment.networkList.add(found);
        fragment.refreshList();
        idle();
        // Positions: 0 Add Files, 1 via URL, 2 Saved Shares, 3 Living room, 4 Discovered, 5 Media
        // box.
        pickFromMenu(fragment, 5, R.id.action_move_favorite);
        assertTrue(MediaLibrary.findNetworkFav("upnp://10.0.0.9").isFavorite());
        // Moved into favourites, the share is stored as one and listed under Saved Shares instead
        // of under Discovered.
        assertEquals(List.of("Add Files", "via URL", "Saved Shares", "Living room", "Media box", "Discovered"), rows(fragment));

        pickFromMenu(fragment, 3, R.id.action_delete_server);
        // After the first delete, Media box moves up to position 3, so the second delete removes
        // it; with no favourites left, the Saved Shares header goes too.
        pickFromMenu(fragment, 3, R.id.action_delete_server);
        assertEquals(0, MediaLibrary.getNetworkFavCount());
        assertEquals(List.of("Add Files", "via URL", "Discovered"), rows(fragment));
    }

    @Test
    public void aConnectionChangeShowsWhetherWifiIsOff() {
        NetworkFragment fragment = openNetworkTab();
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // With wifi on and no Wifi Disabled row, a discovered share stays.
        NetworkFav found = new NetworkFav();
        found.setServerURI("upnp://10.0.0.9");
        found.setServerName("Media box");
        fragment.networkList.add(found);
        // The connectivity broadcast makes the fragment rebuild its rows from the wifi state; with
        // wifi on, the discovered share is kept.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("Add Files", "via URL", "Discovered", "Media box"), rows(fragment));

        // Robolectric's WifiManager records the flag, and with wifi off the discovered entries
        // give way to a single "Wifi Disabled" row.
        wifi.setWifiEnabled(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("Add Files", "via URL", "Discovered", "Wifi Disabled"), rows(fragment));

        wifi.setWifiEnabled(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Turning wifi back on and broadcasting again removes that row.
        assertFalse(rows(fragment).contains("Wifi Disabled"));
    }

    @Test
    public void aVanishedShareLeavesTheListOfDiscoveredOnes() {
        NetworkFragment fragment = openNetworkTab();
        // browserListener is a private field, read by reflection, so the test can hand media to
        // the fragment as libVLC's MediaBrowser would.
        MediaBrowser.EventListener discovery = ReflectionHelpers.getField(fragment, "browserListener");
        Uri box = Uri.parse("upnp://10.0.0.9/MediaBox");
        // The share is listed under the last segment of its URI, "MediaBox".
        discovery.onMediaAdded(0, new Media(LibVlcInstance.getInstance(), box));
        idle();
        // After the discovery the rows are Add Files, via URL, Discovered, MediaBox, so position 3
        // is the new share.
        pickFromMenu(fragment, 3, R.id.action_move_favorite);
        assertEquals(List.of("Add Files", "via URL", "Saved Shares", "MediaBox", "Discovered"), rows(fragment));

        // The same share found again under two names, then gone: the saved one stays.
        for (String name : List.of("MediaBox 1", "MediaBox 2")) {
            NetworkFav found = new NetworkFav();
            found.setServerURI(box.toString());
            found.setServerName(name);
            // Two more discovered entries share the saved favourite's URI.
            fragment.networkList.add(found);
        }
        discovery.onMediaRemoved(0, new Media(LibVlcInstance.getInstance(), box));
        // No idle runs before this check, so onMediaRemoved changed networkList directly: both
        // discovered copies are gone and the favourite with the same URI stays.
        assertEquals(List.of("Add Files", "via URL", "Saved Shares", "MediaBox", "Discovered"), rows(fragment));
    }

    @Test
    public void guestModeKeepsTheGuestLogin() {
        NetworkFragment fragment = openNetworkTab();
        fragment.getActivity().findViewById(R.id.iv_add).performClick();
        idle();
        View dialog = serverDialog(fragment);
        type(dialog, R.id.server_domain, "guestbox");
        type(dialog, R.id.server_username, "bob");
        type(dialog, R.id.server_password, "secret");
        // The guest button is pressed after the credentials are typed, and the saved login is
        // "Guest" all the same.
        dialog.findViewById(R.id.btn_guest).performClick();
        dialog.findViewById(R.id.server_save).performClick();
        idle();
        assertEquals("Guest", LoginManager.getLogin(Uri.parse("ftp://guestbox")).getUsername());
    }
}
