package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;

import java.util.ArrayList;

/**
 * Answers of OpenSubtitlesService. Each call uses a few of them; the others do nothing.
 */
public interface ResponseCallback {
    void onFailure();

    default void onError() {
    }

    default void onResult(String result) {
    }

    default void onSubLanguages(ArrayList<SubtitleLanguage> languages) {
    }

    default void onSubtitleListReceived(ArrayList<Subtitle> subtitles) {
    }
}
