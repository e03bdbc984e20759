/* Stand-in for Firebase Remote Config (a Google backend that can't be had here): no values are
 * ever fetched, so every key reads as "" and each fetch completes successfully at once. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().a();

    /** getInstance(). */
    public static FirebaseRemoteConfig a() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Applies the defaults; the caller names none, so there is nothing to apply. */
    public void c() {
    }

    /** getInfo(). */
    public FirebaseRemoteConfigInfo d() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<Void>(true);
    }

    /** activateFetched(): the stand-in fetches no values, so none become active. */
    public boolean b() {
        return false;
    }

    public String getString(String key, String namespace) {
        return "";
    }
}
