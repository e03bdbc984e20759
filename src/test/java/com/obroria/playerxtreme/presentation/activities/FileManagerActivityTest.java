/*
 * Builds FileManagerActivity under Robolectric and clicks drawer rows by position. It checks which
 * fragment becomes the presenter or which activity is started. AppRunner.settle runs after every
 * build and click so background loads and posted work finish before anything is asserted.
 */
package com.obroria.playerxtreme.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.playerxtreme.AppRunner;
import com.obroria.playerxtreme.presentation.fragments.ChannelHomeFragment;
import com.obroria.playerxtreme.presentation.fragments.HomeFolderFragment;
import com.obroria.playerxtreme.presentation.fragments.MediaLibraryFragment;
import com.obroria.playerxtreme.presentation.fragments.SdCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xmw.app.playerxtreme.R;

/** The main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    private FileManagerActivity activity;

    private void open(int entry) throws Exception {
        ListView drawer = activity.findViewById(R.id.lv_nav_menu);
        // The row's view comes from the drawer's own adapter, and the position doubles as the item
        // id.
        drawer.performItemClick(drawer.getAdapter().getView(entry, null, drawer), entry, entry);
        AppRunner.settle();
    }

    private String started() {
        // Throws NullPointerException if the last click started no activity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The main screen is built from the intent StartActivity sends, so it opens as it would
        // after launch.
        activity = Robolectric.buildActivity(FileManagerActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        AppRunner.settle();
        open(1);
        assertTrue(activity.getPresenter() instanceof HomeFolderFragment);
        open(2);
        assertTrue(activity.getPresenter() instanceof SdCardFragment);
        open(0);
        assertTrue(activity.getPresenter() instanceof ChannelHomeFragment);
        // After settling, the channel home holds three child fragments.
        assertEquals(3, ((ChannelHomeFragment) activity.getPresenter()).getChildFragmentManager().getFragments().size());

        // Rows 5, 7 and 8 start separate activities rather than swapping the presenter.
        open(5);
        assertEquals(SettingsActivity.class.getName(), started());
        open(7);
        assertEquals(DCFaqsActivity.class.getName(), started());
        open(8);
        assertEquals(DCSupportActivity.class.getName(), started());
    }

    @Test
    public void musicOffersItsSearchAfterThePhoneTabHidTheMenu() throws Exception {
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        AppRunner.settle();
        // The phone tab is opened first, and the music row must then still show the search action.
        activity.findViewById(R.id.btn_phone).performClick();
        AppRunner.settle();
        open(3);
        assertTrue(activity.getPresenter() instanceof MediaLibraryFragment);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).isVisible());
    }

    @Test
    public void backOnTheAlbumsScreenClosesTheMainScreen() throws Exception {
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        AppRunner.settle();
        // Row 4 opens the albums screen, where back must finish the whole activity.
        open(4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
