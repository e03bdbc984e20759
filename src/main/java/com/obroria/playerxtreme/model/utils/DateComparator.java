package com.obroria.playerxtreme.model.utils;

/**
 * Compares dates given as milliseconds.
 */
public final class DateComparator {
    /**
     * True when the first date is later than the second.
     */
    public static boolean isNewer(long date, long otherDate) {
        return date > otherDate;
    }
}
