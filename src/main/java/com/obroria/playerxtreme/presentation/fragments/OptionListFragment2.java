/*
 * Shows a list of options under a settings header, built from the title, option array and
 * track-title flag stored in its arguments. When the title is "Subtitle Tracks", the list holds
 * subtitles for `mediaFile`: a disable entry, tracks from the player, subtitle files found for the
 * media, library subtitles and online results added later. Tapping a subtitle applies it to the
 * player activity, downloading it first if it is only an online result. `setMediaFile` must be
 * called before the view is created whenever the subtitle list is shown.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.OpenSubtitlesService;
import com.obroria.playerxtreme.model.logic.SubtitleFinder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.presentation.adapters.OptionListAdapter;
import com.obroria.playerxtreme.presentation.adapters.SubtitleListAdapter;
import com.obroria.playerxtreme.presentation.network2.SettingsHeaderController;
import com.obroria.playerxtreme.presentation.popup.ResponseCallback;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public class OptionListFragment2 extends Fragment implements AdapterView.OnItemClickListener {

    protected OptionListAdapter adapter = null;
    protected ListView listView = null;
    protected TextView tracksTitle = null;
    protected SettingsHeaderController header = null;
    protected Context context = null;
    protected String[] options = null;
    protected String headerTitle = null;
    protected boolean showTrackTitle = false;
    private MediaFile mediaFile = null;

    public static OptionListFragment2 newInstance(String headerTitle, String[] options, Boolean
            subtitleTrack) {
        OptionListFragment2 fragment = new OptionListFragment2();
        // The arguments survive fragment recreation, and `onCreate` reads them back.
        fragment.putArguments(headerTitle, options, subtitleTrack);
        return fragment;
    }

    public final void putArguments(String headerTitle, String[] options, Boolean subtitleTrack) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("optionsArr", options);
        bundle.putString("headerTitle", headerTitle);
        // `subtitleTrack` is unboxed here, so it must not be null.
        bundle.putBoolean("subtitleTrack", subtitleTrack);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getArguments().getStringArray("optionsArr");
        headerTitle = getArguments().getString("headerTitle");
        showTrackTitle = getArguments().getBoolean("subtitleTrack");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_fragment, container, false);

        header = new SettingsHeaderController(view);
        // The header is bound to the parent fragment, so the header can act on the fragment that
        // hosts this list.
        header.show(headerTitle, getParentFragment());

        tracksTitle = view.findViewById(R.id.tv_tracks_title);
        listView = view.findViewById(R.id.lv_options);

        // Must run after `listView` is found, because both branches register click listeners on
        // it.
        setupAdapter();

        listView.setAdapter(adapter);

        if (showTrackTitle) {
            tracksTitle.setVisibility(View.VISIBLE);
        }

        return view;
    }

    protected void setupAdapter() {
        // The subtitle path is chosen by exact match on the header title; any other title gets a
        // plain option adapter that handles its own clicks.
        if (!headerTitle.equals("Subtitle Tracks")) {
            adapter = new OptionListAdapter(context, options, headerTitle);
            listView.setOnItemClickListener(adapter);
        } else {
            SubtitleFinder subtitleFinder = SubtitleFinder.getInstance();
            // "Disable" entry first, then embedded tracks, found files and library subtitles
            List subtitles = new ArrayList<>();
            subtitles.add(new Subtitle("Disable", "-1", true));
            if (context != null && context instanceof VideoPlayerActivity) {
                // Tracks reported by the player activity are included only when the host is a
                // `VideoPlayerActivity`.
                subtitles.addAll(((VideoPlayerActivity) context).getSubtitles());
            }
            subtitles.addAll(subtitleFinder.findSubtitles(mediaFile));
            // Library-wide subtitles are added only when the media file has a parent directory
            // path.
            if (!mediaFile.getParentDirectoryPath().isEmpty()) {
                subtitles.addAll(MediaLibrary.getInstance().getSubtitles());
            }
            adapter = new SubtitleListAdapter(context, subtitles, mediaFile.getSubtitleName());
            listView.setOnItemClickListener(this);
            // Subtitles found online for the file's title, in the chosen language, are listed last
            final List listed = subtitles;
            OpenSubtitlesService.getInstance().searchSubtitles(context, AppUtils.removeExtension(mediaFile.getTitle()), new ResponseCallback() {
                @Override
                public void onSubtitleListReceived(ArrayList<Subtitle> found) {
                    // Online results are added to the same list the adapter already shows, after
                    // the local entries, and the list is then handed back to the adapter.
                    listed.addAll(found);
                    ((SubtitleListAdapter) adapter).setSubtitles(listed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter != null && adapter instanceof SubtitleListAdapter) {
            SubtitleListAdapter subtitleAdapter = (SubtitleListAdapter) adapter;
            if (subtitleAdapter.getSubtitles() != null && subtitleAdapter.getSubtitles().get
                    (position) != null) {
                final Subtitle subtitle = (Subtitle) subtitleAdapter.getSubtitles().get(position);
                // An online subtitle (no file, not a track) is downloaded first, then chosen
                if (subtitle.getFilePath().isEmpty() && !subtitle.isNative() && !subtitle.getSubtitleId().isEmpty()) {
                    OpenSubtitlesService.getInstance().downloadSubtitle(context, subtitle, mediaFile, new ResponseCallback() {
                        @Override
                        public void onResult(String result) {
                            // After the download, the click is replayed at the subtitle's current
                            // index only if it now has a file path. The replay takes the local
                            // path below; if no file path was set, nothing happens.
                            if (!subtitle.getFilePath().isEmpty())
                                onItemClick(adapterView, view, subtitleAdapter.getSubtitles().indexOf(subtitle), id);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    return;
                }
                // The choice is stored on the media file and marked in the adapter before the
                // player is told.
                mediaFile.setSubtitleName(subtitle.getSubtitleName());
                subtitleAdapter.setSelectedSubtitleName(subtitle.getSubtitleName());
                if (context instanceof VideoPlayerActivity) {
                    // A file path is loaded as an external subtitle file; otherwise a non-empty id
                    // is parsed as an integer track number and selected.
                    if (!subtitle.getFilePath().isEmpty())
                        ((VideoPlayerActivity) context).addSubtitleFile(subtitle.getFilePath());
                    else if (!subtitle.getSubtitleId().isEmpty())
                        ((VideoPlayerActivity) context).selectSubtitleTrack(Integer.parseInt(subtitle
                                .getSubtitleId()));
                    ((VideoPlayerActivity) context).setSubtitleName(subtitle.getSubtitleName());
                }
                subtitleAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }
}
