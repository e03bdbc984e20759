/*
 * Drives Folder.parseItem and MediaFile.parseItem, whose results arrive through listeners once the
 * main looper is idled. The tests poll by sleeping 10 ms and idling the main looper, and give up
 * after 500 rounds. Each test starts from an emptied SDCARD folder, whose name carries the process
 * id so that separate JVMs don't share it; MediaLibraryTest reuses the same folder.
 */
package com.obroria.playerxtreme.model.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.popup.MediaFileListener;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Browsing a local folder: Folder.parseItem as the storage screens call it. */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
    /** Storage at a lowercase path, as on a device: the blacklists compare lowercased paths. */
    public static final File SDCARD = new File(System.getProperty("java.io.tmpdir"),
            "playerxtreme-sdcard-" + ProcessHandle.current().pid());

    @Before
    public void emptyStorage() {
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        delete(SDCARD);
        SDCARD.mkdirs();
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory; listFiles returns
     * null for a plain or missing file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /**
     * Starts the scan and waits until the listener's onUpdate has run, failing with "scan
     * finished" if it has not after 500 polls.
     */
    private static void scan(Folder folder) throws InterruptedException {
        final boolean[] updated = {false};
        folder.parseItem(new UpdateListener() {
            @Override
            public void onUpdate() {
                updated[0] = true;
            }
        }, false);
        // Each round gives the background scan time, then runs whatever it posted to the main
        // looper.
        for (int i = 0; i < 500 && !updated[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", updated[0]);
    }

    /**
     * Turns items into "title:type" strings, for example "clip.mp4:1".
     */
    private static List<String> titles(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items)
            titles.add(item.getTitle() + ":" + item.getType());
        return titles;
    }

    @Test
    public void folderScanKeepsMediaAndFoldersButNotNomediaOrBlacklistedOnes() throws Exception {
        File root = new File(StoragePaths.externalStoragePath);
        for (String name : new String[] {"clip.mp4", "song.mp3", "readme.txt", "Private/.nomedia",
                "Private/secret.mp4", ".estrongs/cache.mp4", "Shows/ep1.mkv"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }

        Folder folder = new Folder("Home", root.getPath());
        scan(folder);

        // Kept are clip.mp4 as type 1, song.mp3 as type 2 and the Shows folder as type 0 with a
        // lowercase title. readme.txt, Private (holding .nomedia) and .estrongs are left out.
        assertEquals("[clip.mp4:1, shows:0, song.mp3:2]", sorted(titles(folder.getItemsList())));
        assertEquals(2, folder.getMediaFilesCount());
        assertEquals(1, folder.getAudioFilesCount());

        // Opened again, the unchanged folder is listed from the library without reading the disk.
        Folder again = new Folder("Home", root.getPath());
        scan(again);
        assertEquals("[clip.mp4:1, shows:0, song.mp3:2]", sorted(titles(again.getItemsList())));

        // A sub-folder opened from its parent is stored and found again by its path.
        Folder shows = (Folder) MediaLibrary.findItemByPath(new File(root, "Shows").getPath());
        shows.setParentItem(again);
        scan(shows);
        assertNotNull(MediaLibrary.findItemByPath(new File(root, "Shows").getPath()));
        assertEquals("[ep1.mkv:1]", sorted(titles(shows.getItemsList())));
    }

    @Test
    public void aFolderOpenedDuringAnotherScanWaitsForIt() throws Exception {
        File root = new File(StoragePaths.externalStoragePath);
        assertTrue(new File(root, "clip.mp4").createNewFile());
        File showsDir = new File(root, "Shows");
        showsDir.mkdirs();
        assertTrue(new File(showsDir, "ep1.mkv").createNewFile());
        Folder home = new Folder("Home", root.getPath());
        Folder shows = new Folder("Shows", showsDir.getPath());
        final int[] updates = {0};
        UpdateListener listener = new UpdateListener() {
            @Override
            public void onUpdate() {
                updates[0]++;
            }
        };

        home.parseItem(listener, false);
        shows.parseItem(listener, false);
        // After two seconds with the main looper not idled, Shows still lists nothing while the
        // Home scan started just before it is pending.
        Thread.sleep(2000);
        assertEquals(0, shows.getItemsList().size());

        // One update per folder is expected, so polling stops at 2.
        for (int i = 0; i < 500 && updates[0] < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, updates[0]);
        assertEquals("[ep1.mkv:1]", sorted(titles(shows.getItemsList())));
    }

    @Test
    public void mediaInfoIsReadForEachUnsavedFileQueued() throws Exception {
        final List<MediaFile> read = new ArrayList<>();
        MediaFileListener listener = new MediaFileListener() {
            @Override
            public void onMediaFileSelected(MediaFile mediaFile) {
                read.add(mediaFile);
            }
        };
        // Each file is new and unsaved, and the listener must be called once per queued file, four
        // times in all.
        for (String name : new String[] {"a.mp3", "b.mp3", "c.mp3", "d.mp3"}) {
            File file = new File(StoragePaths.externalStoragePath, name);
            assertTrue(file.createNewFile());
            MediaFile song = new MediaFile(file.getPath());
            song.setAudio(true);
            song.parseItem(true, listener);
        }
        for (int i = 0; i < 500 && read.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, read.size());
    }

    /**
     * Sorts in place so the comparison does not depend on the order in which the scan produced
     * items.
     */
    private static String sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list.toString();
    }
}
