/*
 * Checks three start paths of StartActivity through the next intent it starts and whether it
 * finishes. A launcher start forwards to FileManagerActivity and finishes, an "appid" extra opens
 * that app's store page, and a content address with nothing behind it finishes without starting
 * anything.
 */
package com.obroria.playerxtreme.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obroria.playerxtreme.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xmw.app.playerxtreme.R;

/** The start from the launcher, a hand-over that can't be read, and the store redirect. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void launcherStartReachesTheMainScreenWithThreeTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // StartActivity finishes right after forwarding, so the main screen is built separately
        // from the forwarded intent.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());

        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class, next).setup().get();
        // AppRunner.settle lets the main screen's start-up work finish before the tabs are read.
        AppRunner.settle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_channel)).getAdapter().getCount());
        assertEquals("Library", ((TextView) main.findViewById(R.id.btn_library)).getText().toString());
        assertEquals("Phone", ((TextView) main.findViewById(R.id.btn_phone)).getText().toString());
        assertEquals("Network", ((TextView) main.findViewById(R.id.btn_network)).getText().toString());
        // The Library tab is selected on a fresh start, so its name is the title.
        assertEquals("Library", main.getSupportActionBar().getTitle());
    }

    @Test
    public void appidExtraOpensTheStorePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("appid", "org.example.app");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a plain view of the market address, with no chooser around it.
        assertEquals("market://details?id=org.example.app", store.getDataString());
    }

    @Test
    public void aHandedOverAddressThatCantBeOpenedEndsWithoutThePlayer() {
        // No provider is set up for this authority here, so the address can't be opened.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://org.example.files/gone.mp4"), "video/mp4");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, view).setup().get();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
