/*
 * Robolectric tests of the Phone tab of FileManagerActivity. setUp puts two empty videos in a
 * Movies folder under the app's files directory, saves a MediaFile row for each, builds the
 * activity and taps the Phone button. Each test finds a group's row in the rv_media_folders grid
 * by its title text, then clicks or long-clicks it. It then checks the action bar, the tab bar,
 * the saved LibraryFolder rows or the activity's presenter. AppRunner.settle follows the build,
 * the tab switches and most clicks that change what is shown, and runs again after each test.
 */
package com.obroria.playerxtreme.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obroria.playerxtreme.AppRunner;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xmw.app.playerxtreme.R;

/** The Phone tab's video groups and a group's list, and the popup menu of a group. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFragmentTest {
    private FileManagerActivity activity;
    private File movies;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so a READ_EXTERNAL_STORAGE check made during its
        // start-up already sees the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        movies = new File(app.getFilesDir(), "Movies");
        movies.mkdirs();
        // Each video exists both as an empty file on disk and as a saved MediaFile row; the
        // assertions below expect the Movies group to hold exactly these two.
        for (String name : new String[] {"a.mp4", "b.mp4"}) {
            File file = new File(movies, name);
            file.createNewFile();
            new MediaFile(name, file.getPath()).save();
        }
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        AppRunner.settle();
        // The Phone tab is opened only after the activity has settled, and it is settled again so
        // its group grid is filled before any test reads it.
        activity.findViewById(R.id.btn_phone).performClick();
        AppRunner.settle();
    }

    @After
    public void finishLoads() throws Exception {
        AppRunner.settle();
    }

    /**
     * Reads tv_media_title from each child attached to the grid, in layout order, so only rows
     * laid out at that moment are seen, not every adapter item.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_media_title)).getText().toString());
        return titles;
    }

    /**
     * When no row has that title, indexOf gives -1 and getChildAt(-1) gives null, which the
     * Recently Played test relies on with assertNotNull.
     */
    private View group(String name) {
        RecyclerView grid = activity.findViewById(R.id.rv_media_folders);
        return grid.getChildAt(titles(grid).indexOf(name));
    }

    @Test
    public void aGroupOpensItsVideosWhichPlayAllPlays() throws Exception {
        // Two saved files in Movies give the detail text "2 videos".
        assertEquals("2 videos", ((TextView) group("Movies").findViewById(R.id.tv_media_details)).getText().toString());
        group("Movies").performClick();
        AppRunner.settle();
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_tabs).getVisibility());
        List<String> videos = titles(activity.findViewById(R.id.lv_media_list));
        // Sorted because the test does not fix the order in which the list shows the two files.
        Collections.sort(videos);
        assertEquals("[a.mp4, b.mp4]", videos.toString());

        activity.findViewById(R.id.tv_play_all).performClick();
        // Play all starts the player and fills the static StoragePaths.mediaList with both files
        // of the group.
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, StoragePaths.mediaList.size());

        // Back from a group's list brings back the tab bar and removes the list view from the
        // hierarchy, so findViewById returns null.
        activity.onBackPressed();
        AppRunner.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tabs).getVisibility());
        assertNull(activity.findViewById(R.id.lv_media_list));
    }

    @Test
    public void aGroupsPopupAddsItToTheLibrary() throws Exception {
        group("Movies").performLongClick();
        // Robolectric records the popup without drawing it, so the test takes the latest one and
        // calls its item listener directly instead of tapping an item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem add = popup.getMenu().findItem(R.id.action_add_to_library);
        assertFalse(popup.getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(add);
        // Adding stores exactly one LibraryFolder, whose title is the folder name and whose path
        // is the folder's full path.
        List<LibraryFolder> folders = LibraryFolder.listAll(LibraryFolder.class);
        assertEquals(1, folders.size());
        assertEquals("Movies", folders.get(0).getTitle());
        assertEquals(movies.getPath(), folders.get(0).getPath());
    }

    @Test
    public void aVideosPopupOpensItsFolderInTheStorageBrowser() throws Exception {
        group("Movies").performClick();
        AppRunner.settle();
        RecyclerView videos = activity.findViewById(R.id.lv_media_list);
        // Either child would do: both videos sit in Movies, so Open must land the storage browser
        // there.
        videos.getChildAt(0).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_open));
        AppRunner.settle();
        // After Open, the activity's presenter is expected to be a HomeFolderFragment showing the
        // Movies folder.
        MediaBrowserFragment browser = (MediaBrowserFragment) activity.getPresenter();
        assertTrue(browser instanceof HomeFolderFragment);
        assertEquals(movies.getPath(), browser.currentFolder.getPath());
    }

    @Test
    public void recentlyPlayedCannotBeAddedToTheLibrary() throws Exception {
        MediaFile played = MediaFile.listAll(MediaFile.class).get(0);
        // A nonzero access date is what the test expects to put a file in Recently Played;
        // switching to Library and back rebuilds the Phone groups with it.
        played.setAccessDate(1000L);
        played.save();
        activity.findViewById(R.id.btn_library).performClick();
        AppRunner.settle();
        activity.findViewById(R.id.btn_phone).performClick();
        AppRunner.settle();
        assertNotNull(group("Recently Played"));
        group("Recently Played").performLongClick();
        // Recently Played gets a popup too, but its add-to-library item is hidden.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_add_to_library).isVisible());
    }
}
