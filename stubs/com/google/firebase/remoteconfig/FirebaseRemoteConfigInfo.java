/* Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig): a() = getConfigSettings(). */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigSettings a() {
        return settings;
    }
}
