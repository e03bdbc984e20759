/*
 * Robolectric tests drive FileManagerActivity through its drawer into storage browsing, using a
 * temp folder registered as external storage. setUp rebuilds that folder with a subfolder video,
 * an mp3 and a text file, then starts the activity. Each test opens a drawer entry and reads what
 * is shown from two places: the grid adapter's items and the breadcrumb bar's TextViews. Every
 * helper that changes the screen ends with settle, because folder scans run off the main thread
 * and post their results back, some of them delayed. delete, openDrawerEntry and settle are public
 * and static and take no test state.
 */
package com.obroria.playerxtreme.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderBrowserAdapter;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xmw.app.playerxtreme.R;

/** Browsing local storage from the main screen's drawer: Home and the SD card. */
@RunWith(RobolectricTestRunner.class)
public class BrowseStorageTest {
    /** The same storage folder as the model's tests: StoragePaths reads it once per run. */
    public static final File SDCARD = new File(System.getProperty("java.io.tmpdir"),
            "playerxtreme-sdcard-" + ProcessHandle.current().pid());

    /**
     * Started fresh for each test in setUp, after the storage folder is filled.
     */
    private FileManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // External storage is pointed at SDCARD before the activity starts, so the drawer's
        // storage entries read this folder.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // Empties whatever a previous test left, so each test sees exactly the three files created
        // next.
        delete(SDCARD);
        for (String name : new String[] {"Shows/ep1.mkv", "song.mp3", "notes.txt"}) {
            File file = new File(SDCARD, name);
            // For "Shows/ep1.mkv" this creates the subfolder; for the top-level names it creates
            // SDCARD itself on the first pass.
            file.getParentFile().mkdirs();
            // createNewFile returns false for an existing file, so this also checks that the
            // delete above emptied the folder.
            assertTrue(file.createNewFile());
        }
        // setupActivity runs the activity through to resumed; settle then lets the scans and posts
        // made at startup finish.
        activity = Robolectric.setupActivity(FileManagerActivity.class);
        settle();
    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs; listFiles
     * gives null for a plain file or a missing path, which ends the recursion.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /** Taps the drawer entry and lets the folder scan finish. */
    public static void openDrawerEntry(android.app.Activity activity, int position) throws InterruptedException {
        ListView drawer = activity.findViewById(R.id.lv_nav_menu);
        // performItemClick needs a row view, built here from the drawer's adapter with nothing to
        // recycle; the position also serves as the row id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        settle();
    }

    /** Lets background scans end and the main thread's posts (some delayed) run. */
    public static void settle() throws InterruptedException {
        // 50 rounds, each a 10 ms real sleep for background threads plus 10 ms of looper time:
        // about half a second of each, so a scan or delayed post longer than that is not seen.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.lv_media_list);
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items, not the RecyclerView's child views, so items that were never
        // laid out still count.
        for (Object item : ((FolderBrowserAdapter) grid().getAdapter()).getItems())
            titles.add(((Item) item).getTitle());
        // Sorting makes the checks independent of the adapter's order, e.g. "shows" comes before
        // "song.mp3" because 'h' < 'o'.
        Collections.sort(titles);
        return titles;
    }

    private String breadcrumb() {
        LinearLayout bar = activity.findViewById(R.id.ll_navigation_bar);
        StringBuilder crumbs = new StringBuilder();
        // Only TextView children count and each gets a leading '/', so the crumbs "Home" and
        // "shows" read "/Home/shows".
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView)
                crumbs.append('/').append(((TextView) bar.getChildAt(i)).getText());
        return crumbs.toString();
    }

    private void tap(String title) throws InterruptedException {
        List<?> items = ((FolderBrowserAdapter) grid().getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++)
            if (((Item) items.get(i)).getTitle().equals(title)) {
                ((FolderBrowserAdapter) grid().getAdapter()).openItem(i);
                settle();
                return;
            }
        // Reached when no item's title equals the given one exactly; the match is case-sensitive.
        throw new AssertionError(title + " not shown");
    }

    @Test
    public void homeShowsTheFolderTreeEntersASubfolderAndGoesBack() throws Exception {
        // Position 1 is Home here; position 2 leads to the SD card in the other tests.
        openDrawerEntry(activity, 1);
        assertEquals("/Home", breadcrumb());
        // The folder "Shows" is listed as "shows", and notes.txt does not appear, so only the
        // folder and the media file are shown.
        assertEquals("[shows, song.mp3]", shownTitles().toString());
        // The grid's cards had their media read (MediaScanner) as they were shown.
        for (Object item : ((FolderBrowserAdapter) grid().getAdapter()).getItems())
            if (item instanceof MediaFile)
                assertNotNull(((MediaFile) item).getMediaInfo());

        // Audio plays at once.
        tap("song.mp3");
        // getNextStartedActivity takes the oldest started intent not yet read, so each check
        // consumes one.
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap("shows");
        assertEquals("/Home/shows", breadcrumb());
        assertEquals("[ep1.mkv]", shownTitles().toString());

        // A tapped video opens its details.
        tap("ep1.mkv");
        // The mp3's intent was already taken above, so this one comes from the video tap.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the path on disk, which keeps the real "Shows" casing.
        assertEquals(new File(SDCARD, "Shows/ep1.mkv").getPath(),
                ((MediaFile) detail.getSerializableExtra("mediaFile")).getPath());

        // Inside a subfolder, back goes up one level instead of leaving the screen.
        activity.onBackPressed();
        assertEquals("/Home", breadcrumb());
        assertEquals("[shows, song.mp3]", shownTitles().toString());

        // The breadcrumb's root title also leads back up.
        tap("shows");
        ((LinearLayout) activity.findViewById(R.id.ll_navigation_bar)).getChildAt(0).performClick();
        // The root crumb's click is followed by settle so the reloaded listing is in place before
        // the checks.
        settle();
        assertEquals("/Home", breadcrumb());
        assertEquals("[shows, song.mp3]", shownTitles().toString());

        // Back at the root leaves the screen.
        activity.onBackPressed();
        // isFinishing turns true once the activity has called finish().
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLeftAtOnceForTheSdCardKeepsTheScreen() throws Exception {
        ListView drawer = activity.findViewById(R.id.lv_nav_menu);
        // A null view is enough because only position and id are passed; each switch is committed
        // at once with no settling between, so Home is left while its scan may still be running.
        drawer.performItemClick(null, 1, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        drawer.performItemClick(null, 2, 2);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The SD Card breadcrumb remains after settling, so the late Home scan did not take the
        // screen back.
        assertEquals("/SD Card", breadcrumb());
    }

    @Test
    public void sdCardShowsItsRootAndRefreshes() throws Exception {
        openDrawerEntry(activity, 2);
        assertEquals("/SD Card", breadcrumb());
        assertEquals("[shows, song.mp3]", shownTitles().toString());

        // A swipe refresh reads the folder again.
        assertTrue(new File(SDCARD, "later.mp4").createNewFile());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout has no getter for its listener, so the private field "mListener" is
        // read by reflection; the test depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        settle();
        // later.mp4 was created after the first listing, so it shows only because the refresh read
        // the folder again.
        assertEquals("[later.mp4, shows, song.mp3]", shownTitles().toString());
    }
}
