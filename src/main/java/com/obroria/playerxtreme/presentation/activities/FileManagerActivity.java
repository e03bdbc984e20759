/*
 * Hosts the main screen's drawer and content area, showing one fragment at a time and making it
 * the presenter that gets search text, search close and, on the home screen, Back. Fragments drive
 * the toolbar through setters that only change flags, which onPrepareOptionsMenu applies after
 * invalidateOptionsMenu. Drawer entries 0 to 4 replace the content, while 5 to 8 start other
 * screens and only close the drawer. A static field holds the last created instance so other code
 * can reach it.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.devcontact.api.DevContactAPI;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.adapters.NavMenuAdapter;
import com.obroria.playerxtreme.presentation.audio.AudioLibraryFragment;
import com.obroria.playerxtreme.presentation.fragments.BaseFragment;
import com.obroria.playerxtreme.presentation.fragments.ChannelHomeFragment;
import com.obroria.playerxtreme.presentation.fragments.HomeFolderFragment;
import com.obroria.playerxtreme.presentation.fragments.MediaLibraryFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.fragments.SdCardFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

/**
 * The main screen: the toolbar, the drawer and the content, which is the Library / Phone / Network
 * home or a screen picked in the drawer. The shown fragment is the presenter: it gets Back, the
 * search text and the search close.
 */
public final class FileManagerActivity extends BaseActivity {
    /**
     * Set in onCreate to the most recently created activity; nothing in this class resets it.
     */
    private static FileManagerActivity instance = null;
    private DrawerLayout drawerLayout;
    private NavMenuAdapter navMenuAdapter;
    /**
     * Only the entry-0 fragment is kept here, and comparing presenter with it decides whether
     * Back, the add button and the view item act on the home tabs.
     */
    private ChannelHomeFragment homeFragment;
    /**
     * Flags read by onPrepareOptionsMenu; showFragment sets the first three to true and
     * backEnabled to false.
     */
    private boolean menuVisible = true, searchVisible = true, sortVisible = true, backEnabled = false;

    public static FileManagerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_file_manager);
        initToolbar();
        drawerLayout = findViewById(R.id.drawer_layout);
        ListView navList = findViewById(R.id.lv_nav_menu);
        // List positions are the indices openNavItem acts on, so reordering entries changes what
        // each one opens.
        navMenuAdapter = new NavMenuAdapter(this, Arrays.asList(new NavItem(-1, "Home"),
                new NavItem(-1, "Internal Storage"), new NavItem(-1, "SD Card"), new NavItem(-1, "Music"),
                new NavItem(-1, "Albums"), new NavItem(-1, "Settings"), new NavItem(-1, "Rate"),
                new NavItem(-1, "Help & FAQ"), new NavItem(-1, "Contact Support")));
        navList.setAdapter(navMenuAdapter);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNavItem(position);
            }
        });
        // Opening the home tabs at start also sets homeFragment before Back or the menu compares
        // against it.
        openNavItem(0);
    }

    /**
     * Entries: 0 the home tabs, 1 internal storage, 2 the SD card, 3 the audio files, 4 their albums;
     * over the main screen, 5 the settings screen, 6 the app's store page, 7 the FAQs, 8 contact
     * support.
     */
    void openNavItem(int position) {
        // Entries 5 and up leave the content, the selection and the presenter unchanged.
        if (position >= 5) {
            if (position == 5) startActivity(new Intent(this, SettingsActivity.class));
            else if (position == 6) new MarketRedirectListener(this).onClick(null, DialogInterface.BUTTON_POSITIVE);
            else if (position == 7) DevContactAPI.getInstance().startFaqs(this);
            else startActivity(new Intent(this, DCSupportActivity.class));
            closeDrawer();
            return;
        }
        BaseFragment fragment;
        // Position 0, and any other value below 5 not matched here, builds a new home fragment and
        // stores it, so an earlier home instance no longer counts as home.
        if (position == 1) fragment = HomeFolderFragment.newInstance();
        else if (position == 2) fragment = SdCardFragment.newInstance();
        else if (position == 3) fragment = new MediaLibraryFragment();
        else if (position == 4) fragment = audioLibrary();
        else fragment = homeFragment = ChannelHomeFragment.newInstance();
        showFragment(fragment);
        // Only content entries reach this point, so entries 5 to 8 are never marked selected.
        navMenuAdapter.setSelectedPosition(position);
        navMenuAdapter.notifyDataSetChanged();
        closeDrawer();
    }

    /** The albums and songs of the audio files the library finds. */
    private AudioLibraryFragment audioLibrary() {
        ArrayList<MediaWrapper> media = new ArrayList<>();
        // Each scan result is cast to Item, so an entry of another type throws ClassCastException.
        for (Object item : MediaLibrary.scanAudioFiles(this))
            media.add(new MediaWrapper(MediaWrapperFactory.getUri(((Item) item).getPath())));
        AudioLibraryFragment fragment = new AudioLibraryFragment();
        fragment.setMedia(media, "Albums");
        return fragment;
    }

    private void showFragment(BaseFragment fragment) {
        presenter = fragment;
        // Each new screen starts with full toolbar state; setBackButtonEnabled(false) also shows
        // the tabs again.
        menuVisible = searchVisible = sortVisible = true;
        setBackButtonEnabled(false);
        // Only the home screen shows the add button.
        if (fragment == homeFragment) showAddButton();
        else hideAddButton();
        invalidateOptionsMenu();
        // The swap is not added to the back stack, so onBackPressed never pops these changes.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlt_chanel_content, fragment).commit();
    }

    /** Opens the folder that holds the path in the storage browser. */
    public void openPath(String path) {
        HomeFolderFragment fragment = HomeFolderFragment.newInstance();
        String folderPath = AppUtils.getParentPath(path);
        // The storage browser is restored to the folder that holds the path, found or created by
        // AppUtils; unlike a drawer pick, the drawer selection is left as it was.
        fragment.restoreNavigation(AppUtils.findOrCreateFolder(AppUtils.getFileName(folderPath), folderPath));
        showFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // A screen laid over the content (the stream URL screen) closes first, giving the drawer back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            setDrawerEnabled(true);
            return;
        }
        // Only the home fragment may take Back. If it returns false, or another screen is shown,
        // the default handling runs and finishes the activity.
        if (presenter == homeFragment && homeFragment.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appbar, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is handled like a typed change, so both send the lowercased
                // text to the presenter.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (presenter != null) presenter.onMessage(newText.toLowerCase());
                return true;
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search is reported to the presenter as a back navigation.
                if (presenter != null) presenter.onBackNavigated();
                return true;
            }
        });
        return true;
    }

    /** Applies the menu and toolbar state the screens set; the add button acts on the shown tab. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menuVisible hides both items at once, and each item also needs its own flag.
        menu.findItem(R.id.action_search).setVisible(menuVisible && searchVisible);
        menu.findItem(R.id.action_view).setVisible(menuVisible && sortVisible);
        // 0 restores the theme's default up arrow while back is offered; otherwise the drawer icon
        // shows.
        actionBar.setHomeAsUpIndicator(backEnabled ? 0 : R.drawable.menu_icon);
        // A new listener is set on each prepare; it reads presenter when clicked, so it acts on
        // the tab home shows at that moment.
        setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment tab = presenter == homeFragment ? homeFragment.getCurrentFragment() : null;
                // On the network tab, Add opens the server dialog with a blank favourite; on
                // another home tab it opens the add-folder dialog; outside home it does nothing.
                if (tab instanceof NetworkFragment) ((NetworkFragment) tab).showAddServerDialog(new NetworkFav());
                else if (tab != null) homeFragment.showAddFolderDialog();
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes back while a folder is browsed and opens the drawer otherwise.
            if (backEnabled) onBackPressed();
            else drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        if (item.getItemId() == R.id.action_help) {
            DevContactAPI.getInstance().startFaqs(this);
            return true;
        }
        // The view item acts only on the home screen; elsewhere the superclass handles it.
        if (item.getItemId() == R.id.action_view && presenter == homeFragment) {
            homeFragment.startLibrarySelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setDrawerEnabled(boolean enabled) {
        // Locking keeps the drawer closed and stops it opening by swipe until it is unlocked.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void setMenuVisible(boolean visible) {
        // These setters only store a flag; the toolbar changes at the next invalidateOptionsMenu.
        menuVisible = visible;
    }

    public void showSearchMenu(boolean visible) {
        searchVisible = visible;
    }

    public void showSortMenu(boolean visible) {
        sortVisible = visible;
    }

    /** The tabs show again once the toolbar no longer offers back. */
    public void setBackButtonEnabled(boolean enabled) {
        backEnabled = enabled;
        if (!enabled) setTabsVisible(true);
    }

    public void setBrowsingFolder(boolean browsing) {
        // Browsing a folder and offering back are the same state here.
        setBackButtonEnabled(browsing);
    }

    public void setTabsVisible(boolean visible) {
        View tabs = findViewById(R.id.ll_tabs);
        // The tabs view may not be in the current layout, and then nothing changes.
        if (tabs != null) tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onFolderChanged() {
        // Rebuilds the menu so it shows flags the folder screen has changed.
        invalidateOptionsMenu();
    }

    public void showLocalMenu() {
        // This does not turn sort back on after showNetworkMenu; only showFragment restores it.
        setMenuVisible(true);
        showAddButton();
        invalidateOptionsMenu();
    }

    public void showNetworkMenu() {
        // Sort is hidden while menuVisible keeps whatever value it had.
        showSortMenu(false);
        showAddButton();
        invalidateOptionsMenu();
    }
}
