package com.obroria.playerxtreme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obroria.playerxtreme.presentation.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xmw.app.playerxtreme.R;

/**
 * Starts the app as its launcher does, under Robolectric: StartActivity with the MAIN/LAUNCHER
 * intent, storage permission granted, then each activity it starts, and prints the screen that
 * stays with its title and tab labels. Server addresses come from system properties (dc.baseUrl,
 * dc.wampHost, ...), which the settings read. Not a test: surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppRunner.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity shown = null;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("start " + intent.getComponent().getShortClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            if (!activity.isFinishing()) shown = activity;
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (intent != null) System.out.println("hands over: " + intent);
        if (shown == null) return;
        StringBuilder screen = new StringBuilder("on screen: " + shown.getClass().getSimpleName());
        if (shown instanceof AppCompatActivity && ((AppCompatActivity) shown).getSupportActionBar() != null)
            screen.append(", title \"").append(((AppCompatActivity) shown).getSupportActionBar().getTitle()).append('"');
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.btn_library, R.id.btn_phone, R.id.btn_network}) {
            TextView tab = shown.findViewById(id);
            if (tab != null) tabs.append(tabs.length() == 0 ? "" : " | ").append(tab.getText());
        }
        if (tabs.length() > 0) screen.append(", tabs ").append(tabs);
        System.out.println(screen);
    }

    /** Lets the queued background loads and the posted work of the screen finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
