/*
 * Robolectric tests for the Library tab of the main screen. setUp saves a top-level LibraryFolder
 * "Films" and a library MediaFile "clip.mp4" backed by a real empty file, before any activity
 * exists. start() launches FileManagerActivity and takes the LibraryFragment its presenter shows.
 * Helpers find grid cells by title, turn on selection through the action_view menu item, fill the
 * shared name dialog, and pick move-dialog rows with raw touch events; each interaction is
 * followed by AppRunner.settle. Results are re-read from storage by id, so they check what was
 * saved, and a parent id of -1 means the top level.
 */
package com.obroria.playerxtreme.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.AppRunner;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import xmw.app.playerxtreme.R;

/** The Library tab of the main screen: add, move, remove, rename, open, search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {
    private FileManagerActivity activity;
    private LibraryFragment library;
    /**
     * Saved in setUp; its generated id is the parent id expected for items moved into it.
     */
    private LibraryFolder films;
    private MediaFile clip;
    /**
     * Kept so a test can recreate the activity and reach the new instance.
     */
    private ActivityController<FileManagerActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage read permission is granted before any activity is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        // A real file on disk backs the record; createNewFile's result is ignored, so a leftover
        // file still works.
        File file = new File(app.getFilesDir(), "clip.mp4");
        file.createNewFile();
        clip = new MediaFile("clip.mp4", file.getPath());
        // As a library file the clip is listed beside Films at the top level; the search test
        // counts these two entries.
        clip.setLibraryFile(true);
        clip.save();
    }

    private void start() throws Exception {
        // setup() runs the activity through to resumed; settle then lets the library load.
        controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        activity = controller.get();
        AppRunner.settle();
        // The current fragment right after startup is expected to be the library.
        library = (LibraryFragment) ((ChannelHomeFragment) activity.getPresenter()).getCurrentFragment();
    }

    /**
     * Searches only the cells the grid has laid out and returns null otherwise, which assertNull
     * uses to mean "not shown".
     */
    private View cell(String title) {
        RecyclerView grid = library.getView().findViewById(R.id.rv_media_groups);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tv_media_title)).getText().toString().equals(title)) return cell;
        }
        return null;
    }

    private void click(View view) throws Exception {
        view.performClick();
        AppRunner.settle();
    }

    private void select(String... titles) throws Exception {
        // The action_view menu item is clicked first so the cell taps that follow select items;
        // the move, delete and rename buttons then act on that selection.
        shadowOf(activity).clickMenuItem(R.id.action_view);
        AppRunner.settle();
        for (String title : titles) click(cell(title));
    }

    private void typeAndSave(String name) throws Exception {
        // The dialog tagged "AddFolderDialog" serves both adding and renaming, so this fills
        // either one.
        View dialog = ((DialogFragment) library.getFragmentManager().findFragmentByTag("AddFolderDialog")).getView();
        ((TextInputLayout) dialog.findViewById(R.id.folder_name)).getEditText().setText(name);
        click(dialog.findViewById(R.id.folder_save));
    }

    /** Picks a folder in the move dialog with a single tap, then moves there. */
    private void moveTo(int row) throws Exception {
        // The move dialog is kept in the platform fragment manager (getFragmentManager), not the
        // support one that holds the name dialog.
        View dialog = activity.getFragmentManager().findFragmentByTag("MOVE").getView();
        ListView folders = dialog.findViewById(R.id.lv_folders);
        View folder = folders.getAdapter().getView(row, null, folders);
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at (5, 5) make one tap on the row.
        folder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        folder.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // A full second of looper time passes before the move, so a second tap could no longer
        // join this one into the double tap used by openFirstFolderInThePicker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(dialog.findViewById(R.id.btn_move));
    }

    private static long parentOf(Item item) {
        // Reloads the item by its class and id, so the parent id returned is the stored value.
        return Item.findById(item.getClass(), item.getId()).getVirtualParentID();
    }

    @Test
    public void addButtonAddsAFolderThatTheLibraryShows() throws Exception {
        start();
        click(activity.findViewById(R.id.iv_add));
        typeAndSave("Series");
        assertNotNull(cell("Series"));
        // Exactly one record with that title shows the save wrote a single folder.
        assertEquals(1, LibraryFolder.find(LibraryFolder.class, "title = ?", "Series").size());
    }

    @Test
    public void moveButtonMovesTheSelectionIntoAFolder() throws Exception {
        start();
        select("clip.mp4");
        click(library.getView().findViewById(R.id.btn_move));
        // Row 0 is Films, the only folder at this point.
        moveTo(0);
        assertEquals((long) films.getId(), parentOf(clip));
        // Once moved, the clip no longer appears in the top-level grid.
        assertNull(cell("clip.mp4"));
    }

    /** Opens the move picker and double-taps its first folder; returns the picker's view. */
    private View openFirstFolderInThePicker() throws Exception {
        click(library.getView().findViewById(R.id.btn_move));
        View dialog = activity.getFragmentManager().findFragmentByTag("MOVE").getView();
        ListView folders = dialog.findViewById(R.id.lv_folders);
        View row = folders.getAdapter().getView(0, null, folders);
        long now = SystemClock.uptimeMillis();
        // Two taps 50 ms apart on row 0 form a double tap, which opens that folder inside the
        // picker rather than just picking it.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now + 50, now + 50, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now + 50, now + 60, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRunner.settle();
        return dialog;
    }

    @Test
    public void aFolderIsNotMovedIntoItsOwnSubfolder() throws Exception {
        LibraryFolder sub = new LibraryFolder("Sub", "virtual/Sub");
        // Saved as a child of Films, giving the tree Films > Sub.
        sub.setVirtualParentID(films.getId());
        sub.save();
        start();
        select("Films");
        View dialog = openFirstFolderInThePicker();
        // The picker's title reads Films, confirming the double tap entered that folder.
        assertEquals("Films", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Inside Films, row 0 is Sub, so this tries to move Films into its own child.
        moveTo(0);
        // Films stays at the top level and Sub stays under Films, so neither record changed.
        assertEquals(-1L, parentOf(films));
        assertEquals((long) films.getId(), parentOf(sub));
    }

    @Test
    public void removeDeletesAVirtualFolderAndReturnsItsFilesToThePhone() throws Exception {
        clip.setVirtualParentID(films.getId());
        clip.save();
        start();
        select("Films");
        click(library.getView().findViewById(R.id.btn_delete));
        // The removal happens only after the alert's positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals(0, LibraryFolder.count(LibraryFolder.class));
        MediaFile stored = MediaFile.findById(MediaFile.class, clip.getId());
        // The file's record is kept, but it is no longer a library file and no longer has a parent
        // folder.
        assertFalse(stored.isLibraryFile());
        assertEquals(-1L, stored.getVirtualParentID());
        assertNull(cell("Films"));
    }

    @Test
    public void renameGivesAVirtualFolderItsNewNameAndPath() throws Exception {
        start();
        select("Films");
        click(library.getView().findViewById(R.id.btn_rename));
        typeAndSave("Movies");
        LibraryFolder stored = LibraryFolder.findById(LibraryFolder.class, films.getId());
        assertEquals("Movies", stored.getTitle());
        // The path follows the new title and keeps its "virtual/" prefix: "virtual/Films" becomes
        // "virtual/Movies".
        assertEquals("virtual/Movies", stored.getPath());
        assertNotNull(cell("Movies"));
    }

    @Test
    public void aTappedFolderOpensWithItsItemsAndBackClosesIt() throws Exception {
        clip.setVirtualParentID(films.getId());
        clip.save();
        start();
        click(cell("Films"));
        // Opening a folder adds a LibraryBrowseFragment tagged "LibraryBrowse" in the library's
        // child fragment manager; its folderAdapter holds the folder's contents, here only the
        // clip.
        LibraryBrowseFragment browse = (LibraryBrowseFragment) library.getChildFragmentManager().findFragmentByTag("LibraryBrowse");
        assertEquals(1, browse.folderAdapter.getItemCount());
        assertEquals("Films", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        AppRunner.settle();
        // Back pops that child entry, leaving the child back stack empty.
        assertEquals(0, library.getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchFiltersByTitleAndClosingItRestoresTheList() throws Exception {
        start();
        // The search text reaches the library through the presenter's onMessage; "fil" matches
        // "Films" despite the capital F, and does not match "clip.mp4".
        activity.getPresenter().onMessage("fil");
        assertEquals(1, library.adapter.getItemCount());
        assertEquals("Films", library.adapter.getItems().get(0).getTitle());
        activity.getPresenter().onBackNavigated();
        // onBackNavigated ends the search, and both top-level entries return.
        assertEquals(2, library.adapter.getItemCount());
    }

    @Test
    public void aFolderMadeInThePickerAfterBackGoesToTheTopLevel() throws Exception {
        start();
        select("clip.mp4");
        View dialog = openFirstFolderInThePicker();
        // Back in the picker leaves Films for the top level, so the folder created next has no
        // parent.
        click(dialog.findViewById(R.id.btn_back_dialog));
        click(dialog.findViewById(R.id.btn_new_folder));
        // Opened from the move dialog, the name dialog is found in the activity's support fragment
        // manager, not the library's.
        View add = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddFolderDialog")).getView();
        ((TextInputLayout) add.findViewById(R.id.folder_name)).getEditText().setText("Series");
        click(add.findViewById(R.id.folder_save));
        assertEquals(-1L, parentOf(LibraryFolder.find(LibraryFolder.class, "title = ?", "Series").get(0)));
    }

    @Test
    public void renameShowsAFileNameWithAPercentSign() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "50%.mp4");
        file.createNewFile();
        // The '%' in the title must reach the rename field unchanged.
        MediaFile half = new MediaFile("50%.mp4", file.getPath());
        half.setLibraryFile(true);
        half.save();
        start();
        select("50%.mp4");
        click(library.getView().findViewById(R.id.btn_rename));
        View dialog = ((DialogFragment) library.getFragmentManager().findFragmentByTag("AddFolderDialog")).getView();
        assertEquals("50%.mp4", ((TextInputLayout) dialog.findViewById(R.id.folder_name)).getEditText().getText().toString());
    }

    @Test
    public void theMoveDialogsCloseWhenTheScreenIsRecreated() throws Exception {
        start();
        select("clip.mp4");
        click(library.getView().findViewById(R.id.btn_move));
        // The name dialog is opened from the move dialog so both are open when the activity is
        // rebuilt.
        click(activity.getFragmentManager().findFragmentByTag("MOVE").getView().findViewById(R.id.btn_new_folder));
        // recreate destroys and rebuilds the activity; controller.get() then returns the new
        // instance, which is why the lookups below do not use the old activity field.
        controller.recreate();
        AppRunner.settle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("MOVE"));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AddFolderDialog"));
    }
}
