/*
 * Checks MediaLibrary against a fake MediaStore provider registered under the "media" authority.
 * Each test writes real files under the shared temporary storage folder, which also adds them to
 * FakeMediaStore. It then asks MediaLibrary for the phone tab's groups or the library items and
 * asserts on grouping, order, the stored MediaFile rows and cursor cleanup. FakeMediaStore's
 * static lists are shared by all tests and emptied in setUp, so setUp must run before any file is
 * created.
 */
package com.obroria.playerxtreme.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.logic.MediaScannerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The phone tab's video groups and the user's library, as the screens ask MediaLibrary for them. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    /** MediaStore's files table: a _data and _size row per file given. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Files listed by every query, in the order file() added them; static so the test and the
         * provider instance Robolectric creates see the same list.
         */
        static final List<File> files = new ArrayList<>();
        /**
         * Every cursor handed out, kept so a test can check afterwards that the caller closed each
         * one.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, args and order are ignored, and every row holds the path and
            // then the length as a string. The projection must therefore name exactly two columns
            // in that order, or MatrixCursor.addRow throws on the column count mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files)
                cursor.addRow(new Object[] {file.getPath(), String.valueOf(file.length())});
            cursors.add(cursor);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes do nothing here, so only the query results reach MediaLibrary.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Content URIs with the "media" authority now resolve to FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // External storage is pointed at the same temporary folder that MediaScannerTest wipes
        // before its own tests.
        ShadowEnvironment.setExternalStorageDirectory(MediaScannerTest.SDCARD.toPath());
        FakeMediaStore.files.clear();
        FakeMediaStore.cursors.clear();
    }

    /**
     * Writes size zero bytes at the path under external storage, creating missing parent folders,
     * and lists the file in the fake store. For example, size 2 * 1024 * 1024 gives a 2 MB file,
     * and 0 gives an empty marker such as .nomedia.
     */
    private static File file(String path, int size) throws IOException {
        File file = new File(StoragePaths.externalStoragePath, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        FakeMediaStore.files.add(file);
        return file;
    }

    @Test
    public void videosFromMediaStoreAreGroupedByFolderWithRecentlyPlayedFirst() throws IOException {
        File played = file("Movies/b.mkv", 10);
        File found = file("Movies/a.mp4", 2 * 1024 * 1024);
        file("DCIM/c.mp4", 10);
        file("Movies/notes.txt", 10);
        file("Android/data/some.app/d.mp4", 10);
        MediaFile seen = new MediaFile(played.getPath());
        // Only this file gets an access date, which the test expects to place it in "Recently
        // Played".
        seen.setAccessDate(1000);
        seen.save();

        List<MediaGroup> groups = MediaLibrary.getInstance().getMediaGroups(app);

        assertEquals("Recently Played", groups.get(0).getName());
        assertEquals(1, groups.get(0).getMediaFiles().size());
        assertEquals(played.getPath(), groups.get(0).getMediaFiles().get(0).getPath());
        List<String> names = new ArrayList<>();
        for (MediaGroup group : groups)
            names.add(group.getName() + ":" + group.getMediaFiles().size());
        assertTrue(names.toString(), names.contains("Movies:2") && names.contains("DCIM:1"));
        // The three groups are Recently Played, Movies with both videos (b.mkv stays in its folder
        // group too) and DCIM. The .txt file and the Android/data video form no group.
        assertEquals(names.toString(), 3, groups.size());
        // New MediaStore rows are stored as videos with their size in MB (the Android/data one too).
        MediaFile stored = MediaFile.find(MediaFile.class, "Path=?", found.getPath()).get(0);
        // A stored type of 1 marks a video, and 2 * 1024 * 1024 bytes is stored as 2.0 MB.
        assertEquals(1, stored.getType());
        assertEquals(2.0f, stored.getFileSize(), 0);
        // The four rows are b.mkv saved by the test, plus a.mp4, c.mp4 and the Android/data video;
        // notes.txt is not stored.
        assertEquals(4, MediaFile.listAll(MediaFile.class).size());
    }

    @Test
    public void groupsAreNewestFirstWithoutNomediaFoldersAndEachScanClosesItsCursor() throws IOException {
        // The modification times 1000000, 3000000 and 2000000 make the expected newest-first order
        // New, Mid, Old. Private holds a .nomedia file, so neither its video nor its mp3 may
        // appear.
        file("Old/a.mp4", 10).setLastModified(1000000);
        file("New/b.mp4", 10).setLastModified(3000000);
        file("Mid/c.mp4", 10).setLastModified(2000000);
        file("Private/d.mp4", 10);
        file("Private/e.mp3", 10);
        file("Private/.nomedia", 0);

        List<String> names = new ArrayList<>();
        for (MediaGroup group : MediaLibrary.getInstance().getMediaGroups(app))
            names.add(group.getName());
        List songs = MediaLibrary.scanAudioFiles(app);

        // One query for the groups and one for scanAudioFiles gives two cursors, and both must
        // have been closed by MediaLibrary.
        assertEquals(2, FakeMediaStore.cursors.size());
        for (Cursor cursor : FakeMediaStore.cursors)
            assertTrue(cursor.isClosed());
        assertEquals("[New, Mid, Old]", names.toString());
        assertEquals(0, songs.size());
    }

    @Test
    public void libraryFoldersAreSavedOnceByTitleAndFoundAgain() throws IOException {
        LibraryFolder kids = new LibraryFolder("Kids", "virtual/Kids");
        // The second folder titled "Kids" is refused despite its different path, because
        // saveFolderIfNew keys on the title.
        assertTrue(MediaLibrary.saveFolderIfNew(kids));
        assertFalse(MediaLibrary.saveFolderIfNew(new LibraryFolder("Kids", "virtual/Other")));
        LibraryFolder cartoons = new LibraryFolder("Cartoons", "virtual/Cartoons");
        // Nested under Kids through the virtual parent id, so Cartoons shows among Kids'
        // references but not at the top level.
        cartoons.setVirtualParentID(kids.getId());
        assertTrue(MediaLibrary.saveFolderIfNew(cartoons));
        MediaFile inKids = libraryFile("Movies/k.mp4", kids.getId());
        // A virtual parent id of -1 puts the file at the top of the library. gone.mp4 is saved and
        // then deleted from disk, and the test expects getLibraryMedia to drop it.
        MediaFile loose = libraryFile("Movies/l.mp4", -1);
        libraryFile("Movies/gone.mp4", -1);
        new File(StoragePaths.externalStoragePath, "Movies/gone.mp4").delete();

        List<Item> media = MediaLibrary.getLibraryMedia();

        assertEquals(2, media.size());
        assertEquals("Kids", media.get(0).getTitle());
        // Kids' item list holds only its file, while getReferences below returns the child folder
        // first and then the file.
        List<Item> kidsItems = ((LibraryFolder) media.get(0)).getItemsList();
        assertEquals(1, kidsItems.size());
        assertEquals(inKids.getId(), kidsItems.get(0).getId());
        assertEquals(loose.getId(), media.get(1).getId());
        List<Item> references = MediaLibrary.getReferences(kids.getId());
        assertEquals(2, references.size());
        assertEquals("Cartoons", references.get(0).getTitle());
        assertEquals(inKids.getId(), references.get(1).getId());
    }

    /**
     * Saves a 10-byte file as a library MediaFile under the given virtual parent id, which may be
     * -1 for the top level.
     */
    private static MediaFile libraryFile(String path, long virtualParentId) throws IOException {
        MediaFile mediaFile = new MediaFile(file(path, 10).getPath());
        mediaFile.setLibraryFile(true);
        mediaFile.setVirtualParentID(virtualParentId);
        mediaFile.save();
        return mediaFile;
    }
}
