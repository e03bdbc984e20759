/*
 * Gathers small device helpers: a network check, the Android ID lookup, reverse geocoding to a
 * country code, resolving a content Uri to a file path, random string generation and e-mail
 * validation. Every helper is static, so the lazy singleton from getInstance holds no state and is
 * not needed to call them.
 */
package com.obroria.devcontact.model.util;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class CommonUtils {
    private static CommonUtils instance = null;

    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        if (instance == null) {
            instance = new CommonUtils();
        }

        return instance;
    }

    /**
     * Returns false when there is no active network, when the lookup throws, or when a network
     * exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            // treated as no connection
        }

        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Asks the Geocoder for at most one address. It returns "" when none comes back; otherwise it
     * returns that address's country code, which Address may report as null. IOException from the
     * geocoder is passed on to the caller.
     */
    public static String getCountryCodeFromLocation(Context context, double latitude, double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        String countryCode = "";
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            countryCode = address.getCountryCode();
        }

        return countryCode;
    }

    /**
     * Runs the query synchronously on the calling thread through loadInBackground and returns null
     * when it yields no cursor. If the _data column is missing, getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] projection = new String[]{"_data"};
        CursorLoader loader = new CursorLoader(context, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            // Only the first row is read, and the cursor is closed before returning.
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            cursor.close();
        }

        return path;
    }

    /**
     * Builds exactly 16 characters, each picked uniformly from characters with repeats allowed.
     * Example: with "ab", each position is a or b with equal chance. An empty characters string
     * makes nextInt(0) throw IllegalArgumentException.
     */
    public static String randomString(String characters) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(16);

        for (int i = 0; i < 16; ++i) {
            builder.append(characters.charAt(random.nextInt(characters.length())));
        }

        return builder.toString();
    }

    /**
     * Null or empty input returns false before the pattern runs. Otherwise the whole sequence must
     * match Android's EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
