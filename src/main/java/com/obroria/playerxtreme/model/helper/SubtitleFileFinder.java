package com.obroria.playerxtreme.model.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user said they posted a store review, and whether that question is still to be
 * asked after a visit to the store (kept in the "Review" preferences).
 */
public final class SubtitleFileFinder {
    private static final SubtitleFileFinder instance = new SubtitleFileFinder();

    public static SubtitleFileFinder getInstance() {
        return instance;
    }

    public static boolean isReviewGiven(Context context) {
        return getPreferences(context).getBoolean("review_given", false);
    }

    public static void setReviewGiven(Context context) {
        getPreferences(context).edit().putBoolean("review_given", true).apply();
    }

    public static boolean isReviewPending(Context context) {
        return getPreferences(context).getBoolean("review_pending", false);
    }

    public static void setReviewPending(Context context, boolean pending) {
        getPreferences(context).edit().putBoolean("review_pending", pending).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Review", Context.MODE_PRIVATE);
    }
}
