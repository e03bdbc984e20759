/*
 * Reloads a video list fragment's media in the background: the progress bar shows first, the group
 * may be re-read on a worker thread, and then the list is rebound and the bar hidden on the UI
 * thread.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;

final class LoadTask extends AsyncTask {
    final VideoListFragment fragment;

    LoadTask(VideoListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        fragment.setLoadingVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Only the "access" sort type re-reads the group by its path; under any other sort,
        // mediaFiles stays as the fragment set it, and onPostExecute rebinds that.
        if (PlayerPreferences.getSortType(fragment.context).equals("access")) {
            fragment.mediaGroup = MediaLibrary.getInstance().getMediaGroup(fragment.context, fragment.mediaGroup.getPath());
            fragment.mediaFiles = fragment.mediaGroup.getMediaFiles();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(final Object o) {
        super.onPostExecute(o);
        fragment.mediaListView.bindMedia(fragment.mediaFiles, "Videos");
        fragment.setLoadingVisibility(View.GONE);
        fragment.mediaListView.resetAdapter();
    }
}
