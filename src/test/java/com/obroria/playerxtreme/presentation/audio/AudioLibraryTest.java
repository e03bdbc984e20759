/*
 * Lays out a file tree under the SDCARD directory shared with BrowseStorageTest and answers
 * MediaStore queries with every path in it through MediaStoreProvider. It then opens
 * FileManagerActivity with read access to storage granted. Tests open drawer entry 3 (Music) and
 * entry 4 (Albums) and read the shown items, so what the library leaves out is decided by the
 * app's own filtering, not by the query.
 */
package com.obroria.playerxtreme.presentation.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderBrowserAdapter;
import com.obroria.playerxtreme.presentation.fragments.BrowseStorageTest;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xmw.app.playerxtreme.R;

/** The audio screens from the drawer, over the MediaStore's rows: Music with search, and Albums. */
@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest {
    /**
     * The same directory the storage tests use; setUp empties it each time.
     */
    private static final File SDCARD = BrowseStorageTest.SDCARD;
    /** Audio, a video, and audio the scan leaves out: a blacklisted folder, a .nomedia one, app data. */
    private static final String[] FILES = {"Rock/intro.mp3", "Rock/finale.mp3", "Jazz/blue.mp3", "Jazz/film.mp4",
            ".estrongs/cache/cached.mp3", "quiet/.nomedia", "quiet/tone.mp3", "Android/data/app/voice.mp3"};
    private FileManagerActivity activity;

    /** The MediaStore's file table, as the library queries it: path and size. */
    public static final class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every row gets the same size of 1048576 bytes, though the files themselves are
            // created empty.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "_size"});
            // Selection, arguments and sort are ignored, so all eight paths come back, the
            // .nomedia file included.
            for (String name : FILES)
                cursor.addRow(new Object[] {new File(SDCARD, name).getPath(), "1048576"});
            return cursor;
        }

        /**
         * Only query matters; the other operations return nothing and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // External storage points at SDCARD so the app's storage paths resolve inside it.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // Files from earlier runs are removed first, since createNewFile must report a new file
        // for each name.
        BrowseStorageTest.delete(SDCARD);
        for (String name : FILES) {
            File file = new File(SDCARD, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        // The permission is granted before the activity starts, since its scan reads storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // "media" is the authority MediaStore's content addresses use, so the library's queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.setupActivity(FileManagerActivity.class);
        // BrowseStorageTest.settle lets the first scan finish before a test runs.
        BrowseStorageTest.settle();
    }

    /**
     * Titles come from the adapter's items, not from laid-out views, and are sorted so their order
     * doesn't matter.
     */
    private List<String> shownTitles() {
        RecyclerView grid = activity.findViewById(R.id.lv_media_list);
        List<String> titles = new ArrayList<>();
        for (Object item : ((FolderBrowserAdapter) grid.getAdapter()).getItems())
            titles.add(((Item) item).getTitle());
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void musicListsTheAudioFilesAndSearchesThem() throws Exception {
        BrowseStorageTest.openDrawerEntry(activity, 3);
        // Of the eight rows only three audio files remain: the video, the cached file, the file
        // beside .nomedia and the one under Android/data are left out.
        assertEquals("[blue.mp3, finale.mp3, intro.mp3]", shownTitles().toString());

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        ((SearchView) search.getActionView()).setQuery("FIN", false);
        BrowseStorageTest.settle();
        assertEquals("[finale.mp3]", shownTitles().toString());
    }

    @Test
    public void anAlbumRowReusedForATrackOutsideTheLibraryShowsNoneOfTheOldRow() throws Exception {
        BrowseStorageTest.openDrawerEntry(activity, 4);
        ((ListView) activity.findViewById(R.id.albums)).performItemClick(null, 1, 1);
        BrowseStorageTest.settle();
        ListView tracks = activity.getSupportFragmentManager().findFragmentByTag("AlbumSecondaryFragment")
                .getView().findViewById(R.id.songs);

        // Row 0 is the library's finale.mp3; the list hands its view on to intro.mp3, which has
        // left the library.
        MediaFile.deleteAll(MediaFile.class, "Path = ?", new File(SDCARD, "Rock/intro.mp3").getPath());
        // A fresh row for finale.mp3 shows its folder as the path.
        View row = tracks.getAdapter().getView(0, null, tracks);
        assertEquals(new File(SDCARD, "Rock").getPath(), ((TextView) row.findViewById(R.id.tv_media_path)).getText().toString());
        // The same view is passed back as the recycled view for intro.mp3, so any path left over
        // from finale.mp3 would still show; it must be empty.
        row = tracks.getAdapter().getView(1, row, tracks);
        assertEquals("intro.mp3", ((TextView) row.findViewById(R.id.tv_media_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_media_path)).getText().toString());
    }

    @Test
    public void anAlbumOpensItsSongsAndPlaysThem() throws Exception {
        BrowseStorageTest.openDrawerEntry(activity, 4);
        ListView albums = activity.findViewById(R.id.albums);
        ListView songs = activity.findViewById(R.id.songs);
        // The two albums are the Jazz and Rock folders, and the song list holds the three audio
        // files.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(3, songs.getAdapter().getCount());

        // Albums are sorted by title: Jazz, then Rock.
        albums.performItemClick(null, 1, 1);
        BrowseStorageTest.settle();
        AlbumFragment album = (AlbumFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AlbumSecondaryFragment");
        ListView tracks = album.getView().findViewById(R.id.songs);
        // The Rock album holds intro.mp3 and finale.mp3.
        assertEquals(2, tracks.getAdapter().getCount());

        album.getView().findViewById(R.id.album_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Playing the album hands both tracks to the player through the static
        // StoragePaths.mediaList.
        assertEquals(2, StoragePaths.mediaList.size());

        activity.onBackPressed();
        BrowseStorageTest.settle();
        // Back removes the album page from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AlbumSecondaryFragment"));
    }
}
