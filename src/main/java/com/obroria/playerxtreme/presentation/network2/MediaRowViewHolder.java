/*
 * View holder for one titled row of media files shown as a horizontal list. bindMedia replaces the
 * row's adapter with a new ItemListAdapter over the given files, opens a tapped file in
 * MovieDetailActivity, and makes the view-all button push a VideoListFragment with the same list
 * and title. The Context passed in is cast to FragmentActivity for the transition and the fragment
 * transaction, so it has to be one. Subclasses can change the layout and adapter after calling
 * bindMedia, since the views and adapter are protected.
 */
package com.obroria.playerxtreme.presentation.network2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.adapters.ItemListAdapter;
import com.obroria.playerxtreme.presentation.fragments.VideoListFragment;
import com.obroria.playerxtreme.presentation.popup.BrowseListener;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public class MediaRowViewHolder extends RecyclerView.ViewHolder {

    //-------------------------------------------------------------------
    // Member variables
    //-------------------------------------------------------------------
    private String defaultTitle = "Videos";
    private List<MediaFile> mediaList = new ArrayList<MediaFile>();
    protected RecyclerView mediaRecyclerView = null;
    protected ItemListAdapter mediaAdapter = null;
    protected TextView headerTitle = null;
    protected TextView viewAllButton;

    protected LinearLayout navigationBar = null;
    private ProgressBar progressBar = null;
    private Context context = null;

    /**
     * Passed to each new adapter as its sort-by-recent setting.
     */
    private boolean compactMode = false;

    public MediaRowViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        navigationBar = itemView.findViewById(R.id.ll_navigation_bar);
        mediaRecyclerView = itemView.findViewById(R.id.lv_media_list);
        // Horizontal and not reversed, so items run left to right in one scrolling strip.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        mediaRecyclerView.setLayoutManager(layoutManager);
        mediaRecyclerView.setHasFixedSize(true);

        headerTitle = itemView.findViewById(R.id.tv_header_title);
        viewAllButton = itemView.findViewById(R.id.tv_view_all);
    }

    /**
     * Redraws the current adapter; before the first bind there is no adapter and nothing happens.
     */
    public final void resetAdapter() {
        if (mediaAdapter != null) {
            mediaAdapter.refreshOnUiThread();
        }
    }

    //-------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------
    public void bindMedia(final List<MediaFile> listMedia, final String title) {
        mediaList = listMedia;
        // A new adapter on each bind, so a recycled holder does not keep the previous row's
        // adapter or its tap listener.
        mediaAdapter = new ItemListAdapter(context, listMedia);
        mediaAdapter.setSortByRecent(compactMode);
        mediaRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.markDataLoaded();
        mediaAdapter.refreshOnUiThread();

        mediaAdapter.setOnItemTapListener(new BrowseListener() {
            // Folder taps are ignored in this row.
            @Override
            public void onFolderOpened(Folder folder) {

            }

            @Override
            public void onMediaFileOpened(MediaFile mediaFile) {
                Bundle bundle = new Bundle();
                // The file is passed as a Serializable extra under the "mediaFile" key.
                bundle.putSerializable("mediaFile", mediaFile);

                Intent intent = new Intent(context, MovieDetailActivity.class);
                intent.putExtras(bundle);

                context.startActivity(intent);
                ((FragmentActivity) context).overridePendingTransition(R.anim.stay_zoom_in, R.anim.stay_zoom_out);
            }
        });

        headerTitle.setText(title);
        // Each tap adds another VideoListFragment over rlt_chanel_content with the tag and back
        // stack name "MediaList"; going back pops it with the pop animations given here.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay,
                                R.anim.stay, R.anim.anim_fade_out_slide)
                        .add(R.id.rlt_chanel_content,
                                VideoListFragment.newInstance(listMedia, title), "MediaList")
                        .addToBackStack("MediaList")
                        .commit();
            }
        });
    }
}
