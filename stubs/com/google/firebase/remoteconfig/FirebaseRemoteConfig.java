/* Stand-in for Firebase Remote Config (a Google backend that can't be had here): each key's value
 * is a setting on this machine, the system property "remoteconfig.<key>" ("" when unset), and each
 * fetch completes successfully at once. */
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

    /** activateFetched(): whether any key has a value set. */
    public boolean b() {
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("remoteconfig.") && !System.getProperty(name).isEmpty())
                return true;
        return false;
    }

    public String getString(String key, String namespace) {
        return System.getProperty("remoteconfig." + key, "");
    }
}
