package com.obroria.playerxtreme.model.logic;

import com.obroria.playerxtreme.model.api.OmdbClient;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.popup.MovieInfoListener;

/**
 * Thin entry point over OmdbClient. Every call builds a new client.
 */
public final class OmdbInfoProvider {
    private static OmdbInfoProvider instance = null;

    /***
     *  Hidden ensures singleton functionality
     */
    private OmdbInfoProvider() {
        // Make constructor private
    }

    /**
     * Static instance method returns class instance
     * @return The 'this' class
     */
    public static OmdbInfoProvider getInstance() {
        if( instance == null ) {
            instance = new OmdbInfoProvider();
        }

        return instance;
    }

    //region Public methods
    public static void requestOmdbInfo(String title, MovieInfoListener callback) {
        ( new OmdbClient(callback)).fetch(title);
    }

    /**
     * Synchronous form: returns whatever lookup yields for title.
     */
    public static OmdbInfo loadOmdbInfo(String title) {
        return ( new OmdbClient()).lookup(title);
    }
    //endregion
}
