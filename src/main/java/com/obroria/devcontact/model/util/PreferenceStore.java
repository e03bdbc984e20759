/*
 * Wraps SharedPreferences access, reading or writing each value through the given Context on every
 * call with no caching. Values are spread over several private files: app, sync, a file named
 * after DCSupportActivity's simple name, dc_chat, deviceinfo and config. Every writer uses commit,
 * which writes synchronously and blocks the calling thread. Readers return a fixed default when a
 * key is absent, mostly "", so callers test for an empty string rather than null. All methods are
 * static, so the getInstance singleton holds no state.
 */
package com.obroria.devcontact.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obroria.devcontact.presentation.activities.DCSupportActivity;

public final class PreferenceStore {
    private static PreferenceStore instance = null;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }

        return instance;
    }

    /**
     * Sets init to true in the app file; this class has no method that reads it or sets it back to
     * false.
     */
    public static void markInitialized(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("init", true);
        editor.commit();
    }

    /**
     * Returns 0 when no sync time has been saved.
     */
    public static long getLastSyncTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        return prefs.getLong("lastSyncTime", 0L);
    }

    public static void saveLastSyncTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences("sync", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastSyncTime", time);
        editor.commit();
    }

    /**
     * Stores the registration id together with APP_VERSION 1. getRegId accepts the id only while
     * that stored version is still 1.
     */
    public static void saveRegId(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences(DCSupportActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Log.i("GCM", "Saving regId on app version 1");
        editor.putString("REG_ID", regId);
        editor.putInt("APP_VERSION", 1);
        editor.commit();
    }

    /**
     * Returns "" both when no id is stored and when APP_VERSION is not 1. Example: an id stored
     * with APP_VERSION 2 reads back as "". A missing APP_VERSION defaults to Integer.MIN_VALUE and
     * fails the same check.
     */
    public static String getRegId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DCSupportActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String regId = prefs.getString("REG_ID", "");
        if (regId.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            regId = "";
        } else {
            int appVersion = prefs.getInt("APP_VERSION", Integer.MIN_VALUE);
            if (appVersion != 1) {
                Log.i("GCM", "App version changed.");
                regId = "";
            }
        }

        return regId;
    }

    /**
     * The key is topicId followed by the suffix, so suffix "_a" gives topicId_a and a null suffix
     * gives topicIdnull. getTopicId reads only the unsuffixed key.
     */
    public static void saveTopicIdFor(Context context, String topicId, String suffix) {
        SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("topicId" + suffix, topicId);
        editor.commit();
    }

    public static void saveTopicId(Context context, String topicId) {
        SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("topicId", topicId);
        editor.commit();
    }

    /**
     * Returns "" when no topic id has been saved under the plain key.
     */
    public static String getTopicId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
        return prefs.getString("topicId", "");
    }

    /**
     * udid and deviceid share the deviceinfo file. SeenStatusUpdater sends both and gets "" for
     * either one never saved.
     */
    public static void saveUdid(Context context, String udid) {
        SharedPreferences prefs = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("udid", udid);
        editor.commit();
    }

    public static String getUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        return prefs.getString("udid", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceid", deviceId);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("deviceinfo", Context.MODE_PRIVATE);
        return prefs.getString("deviceid", "");
    }

    public static void savePrefillText(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("conversationPrefillText", text);
        editor.commit();
    }

    /**
     * Defaults to FAQS when no screen has been saved.
     */
    public static String getAfterContactUsScreen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("afterContactUsScreen", "FAQS");
    }

    /**
     * Returns "" when no prefill text has been saved.
     */
    public static String getPrefillText(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("conversationPrefillText", "");
    }

    public static void saveAfterContactUsScreen(Context context, String screen) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("afterContactUsScreen", screen);
        editor.commit();
    }

    /**
     * Returns "" when no country code has been saved.
     */
    public static String getCountryCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("countryCode", "");
    }

    public static void saveCountryCode(Context context, String countryCode) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("countryCode", countryCode);
        editor.commit();
    }

    public static String getUsername(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("username", "");
    }

    public static void saveUsername(Context context, String username) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        editor.commit();
    }

    /**
     * Defaults to true. setContactUsEnabled only writes true, and this class has no method that
     * writes false.
     */
    public static boolean isContactUsEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("contactUs", true);
    }

    public static void setContactUsEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("contactUs", true);
        editor.commit();
    }

    /**
     * Writes false, the same as isRequireEmail's default, so afterwards the flag reads as if it
     * had never been set.
     */
    public static void clearRequireEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("requireEmail", false);
        editor.commit();
    }

    public static boolean isRequireEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("requireEmail", false);
    }

    /**
     * Like clearRequireEmail, this stores false, which equals the reader's default; clearHideName
     * and clearHideEmail work the same way for their keys.
     */
    public static void clearHideNameAndEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hideNameAndEmail", false);
        editor.commit();
    }

    public static boolean isHideNameAndEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("hideNameAndEmail", false);
    }

    public static void clearHideName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hideName", false);
        editor.commit();
    }

    public static boolean isHideName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("hideName", false);
    }

    public static void clearHideEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hideEmail", false);
        editor.commit();
    }

    public static boolean isHideEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("hideEmail", false);
    }

    public static String getCurUserName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("curUserName", "");
    }

    /**
     * Returns "" when no e-mail is stored. That empty result makes the last-message-time methods
     * use the key without an e-mail suffix.
     */
    public static String getCurUserEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("curUserEmail", "");
    }

    /**
     * Defaults to false when loginEnabled has never been saved.
     */
    public static boolean isLoginEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("loginEnabled", false);
    }

    // The key is bound to the current user's e-mail when one is set
    public static void saveLastMessageTime(Context context, String time) {
        // The e-mail is read again on every call, so a change to curUserEmail switches the key.
        // Example: with stored e-mail E the key is lastMessageTime followed by E; with no e-mail
        // it is plain lastMessageTime.
        String email = getCurUserEmail(context);
        if (!email.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastMessageTime" + email, time);
            editor.commit();
        } else {
            SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lastMessageTime", time);
            editor.commit();
        }
    }

    /**
     * Chooses the key the same way as saveLastMessageTime. A time saved under one e-mail is not
     * found after the stored e-mail changes or is cleared, and "" is returned when nothing is
     * saved for the current key.
     */
    public static String getLastMessageTime(Context context) {
        String email = getCurUserEmail(context);
        String value;
        if (!email.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
            value = prefs.getString("lastMessageTime" + email, "");
        } else {
            SharedPreferences prefs = context.getSharedPreferences("dc_chat", Context.MODE_PRIVATE);
            value = prefs.getString("lastMessageTime", "");
        }

        return value;
    }
}
