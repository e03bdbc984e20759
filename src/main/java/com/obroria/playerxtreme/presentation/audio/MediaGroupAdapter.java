package com.obroria.playerxtreme.presentation.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

/**
 * List of audio tracks gathered under group titles (albums). addItem puts a track into the one row
 * of its title; addMedia queues a track as a row of its own, shown on update. Either way a row's
 * media list is the whole group of its title. The lists exist once prepare has run.
 */
public final class MediaGroupAdapter extends BaseAdapter {
    private final Context context;
    /** MediaWrapper type of the listed media, which picks the rows' type icon. */
    private final int mediaType;
    private LinkedHashMap<String, ArrayList<MediaWrapper>> groups;
    private ArrayList<Row> rows;
    private ArrayList<Row> pendingRows;

    /** A group row (media null) or a track row. */
    private static final class Row {
        final String title;
        final String subTitle;
        final MediaWrapper media;
        final String artworkURL;

        Row(String title, String subTitle, MediaWrapper media, String artworkURL) {
            this.title = title;
            this.subTitle = subTitle;
            this.media = media;
            this.artworkURL = artworkURL;
        }
    }

    public MediaGroupAdapter(Context context, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
    }

    public void prepare() {
        groups = new LinkedHashMap<>();
        rows = new ArrayList<>();
        pendingRows = new ArrayList<>();
    }

    public void clearItems() {
        groups.clear();
        rows.clear();
        pendingRows.clear();
        notifyDataSetChanged();
    }

    /** Adds the track to its title's group; a new title also gets its row. */
    public void addItem(String title, String subTitle, MediaWrapper media, String artworkURL) {
        if (!groups.containsKey(title))
            rows.add(new Row(title, subTitle, null, artworkURL));
        addToGroup(title, media);
    }

    /** Queues the track as a row of its own under the title; update shows it. */
    public void addMedia(String title, MediaWrapper media) {
        pendingRows.add(new Row(title, null, media, null));
        addToGroup(title, media);
    }

    private void addToGroup(String title, MediaWrapper media) {
        ArrayList<MediaWrapper> group = groups.get(title);
        if (group == null) {
            group = new ArrayList<>();
            groups.put(title, group);
        }
        group.add(media);
    }

    public void update() {
        rows.addAll(pendingRows);
        pendingRows.clear();
        notifyDataSetChanged();
    }

    /** The group of the row's title, in the order the tracks were added. */
    public ArrayList<MediaWrapper> getMediaList(int position) {
        return groups.get(rows.get(position).title);
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null)
            v = LayoutInflater.from(context).inflate(R.layout.layout_media_item, parent, false);
        Row row = rows.get(position);
        ArrayList<MediaWrapper> group = groups.get(row.title);
        TextView titleView = (TextView) v.findViewById(R.id.tv_media_title);
        TextView detailsView = (TextView) v.findViewById(R.id.tv_media_details);
        TextView pathView = (TextView) v.findViewById(R.id.tv_media_path);
        ImageView thumbnailView = (ImageView) v.findViewById(R.id.iv_media_thumbnail);
        ((ImageView) v.findViewById(R.id.iv_media_holder)).setImageResource(
                mediaType == MediaWrapper.TYPE_AUDIO ? R.drawable.audio_icon : R.drawable.video_icon);
        v.findViewById(R.id.iv_options).setVisibility(View.GONE);

        // A group row shows its title and size, a track row its title and its group's title.
        MediaWrapper shown = row.media != null ? row.media : group.get(0);
        titleView.setText(row.media != null ? row.media.getTitle() : row.title);
        detailsView.setText(row.media != null ? row.title : group.size() + " Items");
        pathView.setText(row.subTitle != null ? row.subTitle : "");

        String artwork = row.artworkURL != null ? row.artworkURL : shown.getArtworkURL();
        thumbnailView.setImageDrawable(null);
        if (artwork != null && !artwork.isEmpty())
            Picasso.with(context).load(artwork).into(thumbnailView);
        return v;
    }
}
