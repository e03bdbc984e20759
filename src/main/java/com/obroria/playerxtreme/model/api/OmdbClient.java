package com.obroria.playerxtreme.model.api;

import android.os.AsyncTask;

import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.popup.MovieInfoListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the movie-info web service for a film by its title ("?t=") and fills an OmdbInfo from the
 * JSON answer. The service's address is a setting: baseUrl, which the "omdb.url" system property
 * (or a test) sets.
 */
public final class OmdbClient {
    public static String baseUrl = System.getProperty("omdb.url", "http://127.0.0.1:8081/");

    private MovieInfoListener listener = null;

    public OmdbClient() {
    }

    public OmdbClient(MovieInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the title up off the main thread, then reports onInfoLoaded, or onInfoCleared when the
     * service can't be reached.
     */
    public void fetch(final String title) {
        new AsyncTask<Void, Void, OmdbInfo>() {
            @Override
            protected OmdbInfo doInBackground(Void... params) {
                return lookup(title);
            }

            @Override
            protected void onPostExecute(OmdbInfo info) {
                if (info != null) {
                    listener.onInfoLoaded(info);
                } else {
                    listener.onInfoCleared();
                }
            }
        }.execute();
    }

    /**
     * Synchronous lookup; an empty OmdbInfo when the service knows no such film, so it is stored
     * and not asked again, and null when the service can't be reached.
     */
    public OmdbInfo lookup(String title) {
        JSONObject json = ask("t", title);
        return json == null ? null : "True".equals(json.optString("Response")) ? toInfo(json) : new OmdbInfo();
    }

    /**
     * One GET of baseUrl?key=value; the answer's JSON, or null when the service can't be reached.
     */
    static JSONObject ask(String key, String value) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + "?" + key + "=" + URLEncoder.encode(value, "UTF-8")).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The answer's fields; the service's "N/A" for a rating or a metascore reads "--", the mark
     * the detail screen hides.
     */
    static OmdbInfo toInfo(JSONObject json) {
        OmdbInfo info = new OmdbInfo();
        info.setTitle(json.optString("Title", null));
        info.setYear(json.optString("Year"));
        info.setRated(dashIfMissing(json.optString("Rated")));
        info.setReleased(json.optString("Released"));
        info.setGenre(json.optString("Genre"));
        info.setDirector(json.optString("Director"));
        info.setWriter(json.optString("Writer"));
        info.setActors(json.optString("Actors"));
        info.setPlot(json.optString("Plot"));
        info.setLanguage(json.optString("Language"));
        info.setCountry(json.optString("Country"));
        info.setPosterLink(json.optString("Poster"));
        info.setMetaScore(dashIfMissing(json.optString("Metascore")));
        info.setImdbRating(json.optString("imdbRating"));
        info.setImdbVotes(json.optString("imdbVotes"));
        info.setImdbId(json.optString("imdbID"));
        return info;
    }

    private static String dashIfMissing(String value) {
        return value.isEmpty() || value.equals("N/A") ? "--" : value;
    }
}
