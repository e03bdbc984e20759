/*
 * Keeps a private copy of the items and a parallel array of selection flags that is indexed by
 * adapter position. setItems and setSelectionMode both start the flags over with every position
 * unselected. getItems returns the live copy, which callers may refill to a different size without
 * the flag array changing, so every reader checks the array's length before indexing it. Each tap
 * in selection mode toggles one flag and then calls refresh, which redraws the grid and reports to
 * the listener.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.fragments.LibraryBrowseFragment;
import com.obroria.playerxtreme.presentation.popup.SelectionStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The library grid. Outside selection mode a folder opens in a LibraryBrowseFragment on the given
 * child manager (tag "LibraryBrowse") and a file opens its detail screen; in selection mode a tap
 * selects or deselects the item, and the listener is told whether none is selected.
 */
public final class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {
    private final Context context;
    private final FragmentManager fragmentManager;
    private List<Item> items;
    private boolean selectionMode;
    /**
     * One flag per position, but it can be shorter or longer than items after the live list is
     * refilled.
     */
    private boolean[] selectionStates;
    private SelectionStateListener listener = null;

    public LibraryAdapter(Context context, ArrayList<Item> items, boolean selectionMode, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.selectionMode = selectionMode;
        setItems(items);
    }

    public void setListener(SelectionStateListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
        // The listener receives true when no item is selected, so a single flag tells it whether
        // anything is selected.
        if (listener != null) listener.onSelectionChanged(getSelectedItems().isEmpty());
    }

    public boolean[] getSelectionStates() {
        return selectionStates;
    }

    /** The list is copied, so a search that empties the shown list leaves the caller's intact. */
    public void setItems(List<Item> items) {
        this.items = new ArrayList<>(items);
        // A new list clears every selection.
        selectionStates = new boolean[items.size()];
    }

    public List<Item> getItems() {
        return items;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Switching mode either way drops all selections; turning the mode off with three items
        // selected leaves getSelectedItems empty.
        selectionStates = new boolean[items.size()];
    }

    public List<Item> getSelectedItems() {
        List<Item> selected = new ArrayList<>();
        // Stops at the shorter of the two lengths, so positions past the end of the array count as
        // unselected.
        for (int i = 0; i < items.size() && i < selectionStates.length; i++)
            if (selectionStates[i]) selected.add(items.get(i));
        return selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_folder_grid_item, parent, false);
        // Cells as wide as the library grid's, e.g. 31% of a phone's width, and 1.65 times as tall.
        float width = DisplayUtils.percentOfScreenWidth(context, DisplayUtils.isTablet(context) ? 18f : 31f);
        // If the percentage comes to 334.8 px, the cell is round(334.8) = 335 wide and
        // floor(552.42) = 552 tall.
        view.setLayoutParams(new RecyclerView.LayoutParams(Math.round(width), (int) Math.floor(width * 1.65f)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = items.get(position);
        boolean isFolder = item instanceof Folder;
        // A file shows its library name when that is non-empty and its title otherwise; a folder
        // always shows its title.
        holder.titleView.setText(isFolder || item.getLibraryName().isEmpty() ? item.getTitle() : item.getLibraryName());
        holder.detailsView.setText(isFolder ? ((Folder) item).getItemsList().size() + " Items" : "");
        holder.thumbnailView.setImageResource(isFolder ? R.drawable.ic_folder : R.drawable.video_icon);
        // The options icon is hidden in every cell.
        holder.optionsView.setVisibility(View.GONE);
        // Positions past the end of the array are drawn unselected.
        boolean selected = position < selectionStates.length && selectionStates[position];
        holder.itemView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void onItemTapped(int position) {
        Item item = items.get(position);
        if (selectionMode) {
            // Grows the array to the list's current size, filling the new slots with false, so the
            // index exists before it is toggled.
            if (position >= selectionStates.length) selectionStates = Arrays.copyOf(selectionStates, items.size());
            selectionStates[position] = !selectionStates[position];
            refresh();
        } else if (item instanceof Folder) {
            // The browse screen is added on top of the grid with a back stack entry, so Back
            // removes it again.
            fragmentManager.beginTransaction()
                    .add(R.id.rlt_container, LibraryBrowseFragment.newInstance((Folder) item), "LibraryBrowse")
                    .addToBackStack("LibraryBrowse").commit();
        } else {
            // Any item that is not a Folder is cast to MediaFile and passed to the detail screen
            // under the extra key "mediaFile".
            context.startActivity(new Intent(context, MovieDetailActivity.class).putExtra("mediaFile", (MediaFile) item));
        }
    }

    /**
     * Looks up the cell's four views once and sends clicks on the whole cell to onItemTapped with
     * the holder's current adapter position.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView, detailsView;
        final ImageView thumbnailView, optionsView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_media_title);
            detailsView = itemView.findViewById(R.id.tv_media_details);
            thumbnailView = itemView.findViewById(R.id.iv_media_thumbnail);
            optionsView = itemView.findViewById(R.id.iv_options);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemTapped(getAdapterPosition());
                }
            });
        }
    }
}
