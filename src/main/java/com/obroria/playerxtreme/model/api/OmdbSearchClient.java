package com.obroria.playerxtreme.model.api;

import com.obroria.playerxtreme.model.bo.OmdbInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the movie-info web service (OmdbClient.baseUrl) for films whose title holds the text
 * ("?s="). Synchronous, so it runs off the main thread.
 */
public final class OmdbSearchClient {
    /**
     * The matches (title, year, IMDb id and poster each), or null when there are none.
     */
    public List<OmdbInfo> search(String title) {
        JSONObject json = OmdbClient.ask("s", title);
        JSONArray found = json == null ? null : json.optJSONArray("Search");
        if (found == null) {
            return null;
        }
        List<OmdbInfo> infos = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            infos.add(OmdbClient.toInfo(found.optJSONObject(i)));
        }
        return infos;
    }
}
