package com.obroria.devcontact.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obroria.devcontact.presentation.activities.DCSupportActivity;

/**
 * Every method is static, and the instance holds nothing. Values sit in several private preference
 * files ("app", "sync", "dc_chat", "deviceinfo", "config" and one named after DCSupportActivity).
 * commit writes synchronously on the calling thread, and its result is ignored. String getters
 * fall back to "" when a key is absent.
 */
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

    public static void markInitialized(Context context) {
        String name = "app";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        boolean value = true;
        String key = "init";
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 0 means no sync time was ever saved.
     */
    public static long getLastSyncTime(Context context) {
        String name = "sync";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        long defaultValue = 0L;
        String key = "lastSyncTime";
        return prefs.getLong(key, defaultValue);
    }

    public static void saveLastSyncTime(Context context, long time) {
        String name = "sync";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "lastSyncTime";
        editor.putLong(key, time);
        editor.commit();
    }

    public static void saveRegId(Context context, String regId) {
        Class<DCSupportActivity> activityClass = DCSupportActivity.class;
        String name = activityClass.getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The version written here is fixed at 1 and must equal the 1 that getRegId compares
        // against. Changing only one of them makes every stored id read back as "".
        Log.i("GCM", "Saving regId on app version 1");
        String key = "REG_ID";
        editor.putString(key, regId);
        int appVersion = 1;
        key = "APP_VERSION";
        editor.putInt(key, appVersion);
        editor.commit();
    }

    public static String getRegId(Context context) {
        Class<DCSupportActivity> activityClass = DCSupportActivity.class;
        String name = activityClass.getSimpleName();
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String empty = "";
        String key = "REG_ID";
        String regId = prefs.getString(key, empty);
        // An id that was never saved comes back as "", never null.
        if (regId.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            regId = empty;
        } else {
            // MIN_VALUE as the default makes an id stored without a version count as stale.
            int appVersion = prefs.getInt("APP_VERSION", Integer.MIN_VALUE);
            if (appVersion != 1) {
                Log.i("GCM", "App version changed.");
                regId = empty;
            }
        }

        return regId;
    }

    /**
     * The key is "topicId" plus suffix. An empty suffix overwrites the same key as saveTopicId,
     * and getTopicId reads only that unsuffixed key.
     */
    public static void saveTopicIdFor(Context context, String topicId, String suffix) {
        String name = "dc_chat";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        StringBuilder builder = (new StringBuilder()).append("topicId").append(suffix);
        String key = builder.toString();
        editor.putString(key, topicId);
        editor.commit();
    }

    public static void saveTopicId(Context context, String topicId) {
        String name = "dc_chat";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "topicId";
        editor.putString(key, topicId);
        editor.commit();
    }

    public static String getTopicId(Context context) {
        String defaultValue = "";
        String name = "dc_chat";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "topicId";
        return prefs.getString(key, defaultValue);
    }

    public static void saveUdid(Context context, String udid) {
        String name = "deviceinfo";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The variable that held the file name is reused as the key "udid"; the file stays
        // "deviceinfo".
        name = "udid";
        editor.putString(name, udid);
        editor.commit();
    }

    public static String getUdid(Context context) {
        String name = "deviceinfo";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "udid";
        return prefs.getString(key, "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        String name = "deviceinfo";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "deviceid";
        editor.putString(key, deviceId);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        String name = "deviceinfo";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "deviceid";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static void savePrefillText(Context context, String text) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "conversationPrefillText";
        editor.putString(key, text);
        editor.commit();
    }

    public static String getAfterContactUsScreen(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "afterContactUsScreen";
        // When nothing is saved, the screen after contacting defaults to "FAQS".
        String defaultValue = "FAQS";
        return prefs.getString(key, defaultValue);
    }

    public static String getPrefillText(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "conversationPrefillText";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static void saveAfterContactUsScreen(Context context, String screen) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "afterContactUsScreen";
        editor.putString(key, screen);
        editor.commit();
    }

    public static String getCountryCode(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "countryCode";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static void saveCountryCode(Context context, String countryCode) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "countryCode";
        editor.putString(key, countryCode);
        editor.commit();
    }

    public static String getUsername(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "username";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static void saveUsername(Context context, String username) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "username";
        editor.putString(key, username);
        editor.commit();
    }

    public static boolean isContactUsEnabled(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "contactUs";
        // Defaults to true. setContactUsEnabled only ever writes true, so nothing in this class
        // turns it off.
        boolean defaultValue = true;
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setContactUsEnabled(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "contactUs";
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Writes false. This class has no method that sets requireEmail to true; isRequireEmail
     * defaults to false.
     */
    public static void clearRequireEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "requireEmail";
        boolean value = false;
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean isRequireEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "requireEmail";
        boolean defaultValue = false;
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * The hideNameAndEmail, hideName and hideEmail flags follow the same pattern: clear writes
     * false and the getter defaults to false.
     */
    public static void clearHideNameAndEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "hideNameAndEmail";
        boolean value = false;
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean isHideNameAndEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "hideNameAndEmail";
        boolean defaultValue = false;
        return prefs.getBoolean(key, defaultValue);
    }

    public static void clearHideName(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "hideName";
        boolean value = false;
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean isHideName(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "hideName";
        boolean defaultValue = false;
        return prefs.getBoolean(key, defaultValue);
    }

    public static void clearHideEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "hideEmail";
        boolean value = false;
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean isHideEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "hideEmail";
        boolean defaultValue = false;
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * curUserName and curUserEmail are only read here and default to "".
     */
    public static String getCurUserName(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "curUserName";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    public static String getCurUserEmail(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "curUserEmail";
        String defaultValue = "";
        return prefs.getString(key, defaultValue);
    }

    /**
     * Login is off unless something has stored true under loginEnabled.
     */
    public static boolean isLoginEnabled(Context context) {
        String name = "config";
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        String key = "loginEnabled";
        boolean defaultValue = false;
        return prefs.getBoolean(key, defaultValue);
    }

    // The key is bound to the current user's e-mail when one is set
    public static void saveLastMessageTime(Context context, String time) {
        String email = getCurUserEmail(context);
        if (!email.isEmpty()) {
            String userEmail = getCurUserEmail(context);
            String name = "dc_chat";
            SharedPreferences prefs = context.getSharedPreferences(name, 0);
            SharedPreferences.Editor editor = prefs.edit();
            StringBuilder builder = (new StringBuilder()).append("lastMessageTime").append(userEmail);
            String key = builder.toString();
            editor.putString(key, time);
            editor.commit();
        } else {
            String name = "dc_chat";
            SharedPreferences prefs = context.getSharedPreferences(name, 0);
            SharedPreferences.Editor editor = prefs.edit();
            String key = "lastMessageTime";
            editor.putString(key, time);
            editor.commit();
        }
    }

    /**
     * This must pick its key by the same email rule as saveLastMessageTime, or it reads another
     * user's value. Returns "" when nothing was saved.
     */
    public static String getLastMessageTime(Context context) {
        String value = getCurUserEmail(context);
        if (!value.isEmpty()) {
            String userEmail = getCurUserEmail(context);
            String name = "dc_chat";
            SharedPreferences prefs = context.getSharedPreferences(name, 0);
            StringBuilder builder = (new StringBuilder()).append("lastMessageTime").append(userEmail);
            String key = builder.toString();
            String defaultValue = "";
            value = prefs.getString(key, defaultValue);
        } else {
            String name = "dc_chat";
            SharedPreferences prefs = context.getSharedPreferences(name, 0);
            String key = "lastMessageTime";
            String defaultValue = "";
            value = prefs.getString(key, defaultValue);
        }

        return value;
    }
}
