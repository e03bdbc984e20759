/*
 * Variant of the media row that lays its items out as a full-size grid instead of a horizontal
 * strip, with the header title and view-all button hidden. bindMedia first lets the base class
 * build the adapter, then swaps in a grid manager with 3 columns, or 5 on tablets, that never
 * scrolls vertically on its own.
 */
package com.obroria.playerxtreme.presentation.network2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.bo.MediaFile;

import java.util.List;

/**
 * Shows the media row as a grid that does not scroll by itself.
 */
public final class GridMediaViewHolder extends MediaRowViewHolder {
    //-------------------------------------------------------------------
    // Member variables
    //-------------------------------------------------------------------
    private Context context = null;
    private GridLayoutManager gridLayoutManager = null;

    public GridMediaViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;

        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE, so both views still take their space in the layout.
        viewAllButton.setVisibility(View.INVISIBLE);
        headerTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void bindMedia(final List<MediaFile> listMedia, final String title) {
        // Must run first: the base call creates mediaAdapter, which the lines below configure.
        super.bindMedia(listMedia, title);

        int numColumns = 3;
        if (DisplayUtils.isTablet(context)) {
            numColumns = 5;
        }

        gridLayoutManager = new GridLayoutManager(context, numColumns) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mediaRecyclerView.setLayoutManager(gridLayoutManager);
        mediaAdapter.setLayoutManager(gridLayoutManager);
        mediaAdapter.useChannelGridLayout();
        mediaAdapter.refreshOnUiThread();
    }
}
