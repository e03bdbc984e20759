/*
 * Drives SettingsActivity through an ActivityController kept for pause, resume and recreate.
 * Helpers open a row of lv_settings into fragment_placeholder, press home, read the action bar
 * title and click preferences by key. Each helper idles the main looper for 500 ms of clock time
 * so fragment transactions and posted work have run before the next check. Tests read stored
 * choices back through PlayerPreferences, find dialogs and option pages by tag in the fragment
 * managers, and check the prompts FileManagerActivity shows after a pause and resume. The remote
 * upgrade offer is switched on by the JVM-wide system property "remoteconfig.moveid", which those
 * tests clear again.
 */
package com.obroria.playerxtreme.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.helper.SubtitleFileFinder;
import com.obroria.playerxtreme.model.logic.OptionsLoader;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.presentation.fragments.AudioPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.DecoderPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.ExtensionListFragment;
import com.obroria.playerxtreme.presentation.fragments.FolderListFragment;
import com.obroria.playerxtreme.presentation.fragments.GeneralPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.OptionListFragment;
import com.obroria.playerxtreme.presentation.fragments.OptionListFragment2;
import com.obroria.playerxtreme.presentation.fragments.PlayerPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.SettingsPreferenceFragment;
import com.obroria.playerxtreme.presentation.fragments.SubtitleSettingsFragment;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The settings screen from the main screen's drawer, its six pages and their dialogs, and the
 * review prompt after the drawer's store visit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Kept so tests can pause, resume or recreate the screen; activity is reassigned after a
     * recreate.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        // Work posted during setup runs here, before any test looks at the screen.
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms and runs whatever falls due, which is long
        // enough for the delayed upgrade offer in the last test to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Clicks the row at position (0 is List, 5 is General), idles, and returns the fragment now in
     * the placeholder, or null if there is none.
     */
    private Fragment openRow(int position) {
        ListView rows = activity.findViewById(R.id.lv_settings);
        shadowOf(rows).performItemClick(position);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private void home() {
        // clickMenuItem with android.R.id.home acts as the action bar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private void click(PreferenceFragmentCompat page, String key) {
        // Looks the preference up by key and calls performClick as a tap would.
        page.findPreference(key).performClick();
        idle();
    }

    @Test
    public void eachRowOpensItsPageAndHomeReturnsToTheList() {
        // Both arrays follow the row order, so index i pairs a row with its page class and title.
        Class<?>[] pages = {SettingsPreferenceFragment.class, PlayerPreferencesFragment.class,
                DecoderPreferencesFragment.class, AudioPreferencesFragment.class,
                SubtitleSettingsFragment.class, GeneralPreferencesFragment.class};
        String[] titles = {"List", "Player", "Decoder", "Audio", "Subtitle", "General"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], openRow(i).getClass());
            assertEquals(titles[i], title());
            home();
            // Home leaves each page and returns to the row list titled "Settings".
            assertEquals("Settings", title());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_settings).getVisibility());
        }
    }

    @Test
    public void systemBackReturnsFromAPageToTheList() {
        openRow(1);
        activity.onBackPressed();
        idle();
        // Back pops the page, so the placeholder holds no fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder));
        assertEquals("Settings", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_settings).getVisibility());
    }

    @Test
    public void listPageStoresSortingAndOpensFoldersAndExtensions() {
        SettingsPreferenceFragment page = (SettingsPreferenceFragment) openRow(0);
        // On a fresh start folder_first is on, and one click turns it off.
        assertTrue(PlayerPreferences.isFolderFirst(activity));
        click(page, "folder_first");
        assertFalse(PlayerPreferences.isFolderFirst(activity));
        click(page, "ascending");
        assertTrue(PlayerPreferences.isAscending(activity));
        ((ListPreference) page.findPreference("type")).setValue("date");
        assertEquals("date", PlayerPreferences.getSortType(activity));

        click(page, "folders");
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        assertTrue(list instanceof FolderListFragment);
        assertEquals("Folders", title());
        home();
        // Home from Folders returns to the List page, not the row list, so the pages stack one
        // level deep.
        assertEquals("List", title());
        // The page is looked up again rather than reusing page, since the fragment in the
        // placeholder after home is whatever the back stack brought back.
        click((SettingsPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder), "file_extensions");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder)
                instanceof ExtensionListFragment);
        assertEquals("File extensions", title());
    }

    @Test
    public void themePickerChoiceReachesTheListPage() {
        SettingsPreferenceFragment page = (SettingsPreferenceFragment) openRow(0);
        click(page, "theme_list");
        // The picker is added to the page's fragment manager under the tag "themePickerDialog".
        DialogFragment picker = (DialogFragment) page.getFragmentManager().findFragmentByTag("themePickerDialog");
        GridView themes = picker.getDialog().findViewById(R.id.gv_themes);
        // At least two themes are needed because the second is chosen.
        assertTrue(themes.getAdapter().getCount() > 1);
        // Choosing the second theme at position 1 closes the picker.
        themes.performItemClick(null, 1, 1);
        idle();
        assertNull(page.getFragmentManager().findFragmentByTag("themePickerDialog"));

        final List<Integer> drawn = new ArrayList<>();
        // Records each drawRect's paint colour in call order, so the preview's drawing can be read
        // without a bitmap.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add(paint.getColor());
            }
        };
        // The preview is found among the preference list's rows.
        MultiColorRect preview = page.getListView().findViewById(R.id.color_rect);
        preview.draw(canvas);
        // The second theme of options.json.
        assertEquals(Color.parseColor("#E53935"), (int) drawn.get(0));
        // The first two rectangles are drawn in the chosen theme's two colours.
        assertEquals(Color.parseColor("#7F1D1D"), (int) drawn.get(1));
    }

    @Test
    public void playerPageOpensEachOfItsDialogs() {
        PlayerPreferencesFragment page = (PlayerPreferencesFragment) openRow(1);
        FragmentManager manager = page.getFragmentManager();
        // Each pair is a preference key and the tag its dialog is shown under.
        String[][] dialogs = {{"navigation", "navigationDialog"}, {"screen", "screenDialog"},
                {"style", "styleDialog"}, {"controls", "controlsDialog"}, {"theme_player", "themePickerDialog"}};
        for (String[] keyAndTag : dialogs) {
            click(page, keyAndTag[0]);
            DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(keyAndTag[1]);
            assertTrue(keyAndTag[1], dialog.getDialog().isShowing());
            View ok = dialog.getDialog().findViewById(R.id.tv_ok);
            // Dialogs with a tv_ok view are closed by it and the others are dismissed directly;
            // either way the fragment must be gone after idling.
            if (ok != null) ok.performClick();
            else dialog.dismiss();
            idle();
            assertNull(manager.findFragmentByTag(keyAndTag[1]));
        }
    }

    @Test
    public void subtitlePageStoresFontSizeAndEncoding() {
        SubtitleSettingsFragment page = (SubtitleSettingsFragment) openRow(4);
        // The subtitle page lists its entries in lv_options: position 0 is font size and position
        // 1 is encoding.
        ListView entries = page.getView().findViewById(R.id.lv_options);

        shadowOf(entries).performItemClick(0);
        idle();
        // The option pages are child fragments of the subtitle page, tagged by their titles.
        OptionListFragment2 sizes = (OptionListFragment2) page.getChildFragmentManager()
                .findFragmentByTag("Subtitle Font Size");
        ListView sizeList = sizes.getView().findViewById(R.id.lv_options);
        // The first option's label is read from a row built by the adapter.
        assertEquals("Small", ((TextView) sizeList.getAdapter().getView(0, null, sizeList)
                .findViewById(R.id.tv_option)).getText().toString());
        shadowOf(sizeList).performItemClick(0);
        // Choosing the first size stores exactly 0.4, checked with a zero delta.
        assertEquals(0.4f, PlayerPreferences.getSubTileSize(activity), 0f);
        sizes.getView().findViewById(R.id.iv_back).performClick();
        idle();
        // After iv_back, the subtitle page's own ll_root is visible again.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_root).getVisibility());

        shadowOf(entries).performItemClick(1);
        idle();
        OptionListFragment encodings = (OptionListFragment) page.getChildFragmentManager()
                .findFragmentByTag("Subtitle Encoding");
        ListView encodingList = encodings.getView().findViewById(R.id.lv_options);
        // Position 6 stores the display name and the charset name joined by a comma.
        shadowOf(encodingList).performItemClick(6);
        idle();
        assertEquals("Cyrillic (Windows-1251),Windows-1251", PlayerPreferences.getSubEncoding(activity));
        // A chosen encoding closes its page.
        assertNull(page.getChildFragmentManager().findFragmentByTag("Subtitle Encoding"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_root).getVisibility());
    }

    @Test
    public void theEncodingPageStillListsEncodingsWhenRecreated() {
        SubtitleSettingsFragment page = (SubtitleSettingsFragment) openRow(4);
        // The encoding page is opened before the recreate, so the restored fragments must bring it
        // back.
        shadowOf((ListView) page.getView().findViewById(R.id.lv_options)).performItemClick(1);
        idle();
        // recreate returns a new activity whose fragments the fragment manager restores, so the
        // field is replaced.
        activity = controller.recreate().get();
        idle();
        Fragment restored = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        OptionListFragment encodings = (OptionListFragment) restored.getChildFragmentManager()
                .findFragmentByTag("Subtitle Encoding");
        ListView encodingList = encodings.getView().findViewById(R.id.lv_options);
        // The restored list must hold as many rows as getEncodingOptions returns.
        assertEquals(OptionsLoader.getEncodingOptions(activity).size(), encodingList.getCount());
    }

    @Test
    public void reviewPromptAfterStoreRedirectRecordsReviewGivenOnYes() {
        // The main screen gets its own controller, since the prompt comes from FileManagerActivity
        // rather than from the settings screen.
        ActivityController<FileManagerActivity> mainController =
                Robolectric.buildActivity(FileManagerActivity.class).setup();
        FileManagerActivity main = mainController.get();
        // Drawer row 6 is the store visit; the store intent comes wrapped in a chooser under
        // EXTRA_INTENT.
        shadowOf((ListView) main.findViewById(R.id.lv_nav_menu)).performItemClick(6);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=xmw.app.playerxtreme", store.getDataString());
        // The visit marks a review as pending, which the next resume turns into the prompt.
        assertTrue(SubtitleFileFinder.isReviewPending(main));

        // Pause and resume stand for coming back from the store.
        mainController.pause().resume();
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Did you post a review on Play Store", shadowOf(prompt).getMessage().toString());
        // Yes records the review as given and clears the pending mark, with a thank-you toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SubtitleFileFinder.isReviewGiven(main));
        assertFalse(SubtitleFileFinder.isReviewPending(main));
        assertEquals("Thank you for Supporting PlayerXtreme.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemoteUpgradeOfferIsNotShownOnAScreenLeftBeforeItCame() {
        // System properties are shared by the whole JVM, so this one is cleared again before the
        // test ends.
        System.setProperty("remoteconfig.moveid", "org.example.player");
        // Resuming schedules the offer after a short delay.
        controller.pause().resume();
        // Back before the offer's short delay is up.
        activity.onBackPressed();
        idle();
        System.clearProperty("remoteconfig.moveid");
        // No dialog at all was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRemoteUpgradeOfferOpensTheStorePageOfItsApp() {
        // Set before the main screen is built and resumed, so it is in place when they run.
        System.setProperty("remoteconfig.moveid", "org.example.player");
        ActivityController<FileManagerActivity> mainController =
                Robolectric.buildActivity(FileManagerActivity.class).setup();
        mainController.pause().resume();
        idle();
        System.clearProperty("remoteconfig.moveid");
        // The offer is a support AlertDialog, so its title is read from the alertTitle view.
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Feature Upgrade", ((TextView) offer.findViewById(R.id.alertTitle)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(mainController.get()).getNextStartedActivity();
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The store address carries the package id from the system property.
        assertEquals("market://details?id=org.example.player", store.getDataString());
    }
}
