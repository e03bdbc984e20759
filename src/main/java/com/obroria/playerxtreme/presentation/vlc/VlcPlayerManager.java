package com.obroria.playerxtreme.presentation.vlc;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.obroria.playerxtreme.PlayerExtremeApp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the stream URLs (MRLs) opened by hand, the most recent first, in the shared preferences
 * so they last across runs.
 */
public final class VlcPlayerManager {
    private static final String KEY_RECENT_MRLS = "recent_mrls";
    private static final String SEPARATOR = "\n";
    private static VlcPlayerManager instance = new VlcPlayerManager();

    public static VlcPlayerManager getInstance() {
        return instance;
    }

    private VlcPlayerManager() {}

    public ArrayList<String> getRecentMrls() {
        String stored = preferences().getString(KEY_RECENT_MRLS, "");
        ArrayList<String> mrls = new ArrayList<>();
        if (!stored.isEmpty())
            mrls.addAll(Arrays.asList(stored.split(SEPARATOR)));
        return mrls;
    }

    /** Puts the URL first; an URL opened again moves up instead of showing twice. */
    public void addRecentMrl(String mrl) {
        ArrayList<String> mrls = getRecentMrls();
        mrls.remove(mrl);
        mrls.add(0, mrl);
        save(mrls);
    }

    public void removeMrl(String mrl) {
        ArrayList<String> mrls = getRecentMrls();
        mrls.remove(mrl);
        save(mrls);
    }

    private void save(ArrayList<String> mrls) {
        preferences().edit().putString(KEY_RECENT_MRLS, TextUtils.join(SEPARATOR, mrls)).commit();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(PlayerExtremeApp.getAppContext());
    }
}
