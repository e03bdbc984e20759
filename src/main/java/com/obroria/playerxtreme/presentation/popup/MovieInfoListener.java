/*
 * Callbacks for movie info arriving as an OmdbInfo or being cleared.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.OmdbInfo;

public interface MovieInfoListener {
    void onInfoLoaded(OmdbInfo omdbInfo);

	void onInfoCleared();

}
