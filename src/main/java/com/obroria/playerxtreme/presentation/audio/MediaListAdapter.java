/*
 * ListView adapter that shows a sorted copy of media wrappers as rows, filling each row from the
 * MediaLibrary entry for the wrapper's path when one exists. setTracks sorts the caller's list in
 * place by track order and keeps its own copy. getView reuses rows through a ViewHolder stored as
 * the view's tag and binds each one. bind chooses between a MediaFile-backed row, with title,
 * folder, duration and size details, a type icon and a Picasso thumbnail, and a fallback row built
 * from the wrapper alone.
 */
package com.obroria.playerxtreme.presentation.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.utils.MediaComparators;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class MediaListAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        // Reads from the adapter's sorted copy, which is the same order as the rows.
        return tracks.get(position);
    }
    private Context context;
    private ArrayList<MediaWrapper> tracks;

    public MediaListAdapter(Context context, ArrayList<MediaWrapper> tracks) {
        this.context = context;
        setTracks(tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        MediaWrapper mw = tracks.get(position);
        // A row is inflated only when no recycled view is passed in; its holder is kept as the tag
        // so later binds skip the view lookups.
        if (null == v) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_media_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.bind(mw, position);
        return v;
    }

    @Override
    public int getCount() {
        // Zero rows while tracks is null, which is the case when the constructor was given null.
        return null == tracks ? 0 : tracks.size();
    }

    private final class ViewHolder {

        private TextView titleView = null;
        private TextView detailsView = null;
        private TextView pathView = null;
        private ImageView thumbnailView = null;
        private ImageView typeIcon = null;
        private ImageView optionsButton = null;
        private RelativeLayout thumbnailLayout = null;
        private LinearLayout mainLayout = null;
        private int position = -1;
        private View rootview = null;

        public ViewHolder(View convertView) {
            this.rootview = convertView;
            titleView = (TextView) convertView.findViewById(R.id.tv_media_title);
            detailsView = (TextView) convertView.findViewById(R.id.tv_media_details);
            thumbnailView = (ImageView) convertView.findViewById(R.id.iv_media_thumbnail);
            optionsButton = (ImageView) convertView.findViewById(R.id.iv_options);
            pathView = (TextView) convertView.findViewById(R.id.tv_media_path);
            typeIcon = (ImageView) convertView.findViewById(R.id.iv_media_holder);
            thumbnailLayout = (RelativeLayout) convertView.findViewById(R.id.rlt_thumbnail);
            mainLayout = (LinearLayout) convertView.findViewById(R.id.rlt_item_main);

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        public void bind(MediaWrapper mw, final int position) {
            if (null != mw) {
                MediaLibrary mediaLibrary = MediaLibrary.getInstance();
                // The library entry is looked up by the URI's path; only a MediaFile match gets
                // the detailed row.
                Item item = mediaLibrary.findAnyByPath(mw.getUri().getPath());

                if (item != null && item instanceof MediaFile) {
                    MediaFile mediaFile = (MediaFile) item;


                    this.position = position;
                    // The row position is kept as the options button's tag and in the holder, so a
                    // recycled row carries the position it was last bound to.
                    optionsButton.setTag(position);

                    optionsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // no action on the options button
                        }
                    });
                    titleView.setText(mediaFile.getTitle());

                    pathView.setText(mediaFile.getParentDirectoryPath());

                    MediaInfo mediaInfo = mediaFile.getMediaInfo();
                    if (null != mediaInfo) {

                        if (!mediaFile.isAudio()) {
                            // For video, a zero width or height replaces the resolution with
                            // "--:--"; otherwise the details read, for example, "1920 x 1080 ・
                            // duration ・ size".
                            if (mediaInfo.getHeight() == 0 || mediaInfo.getWidth() == 0) {
                                detailsView.setText("--:-- \u30FB " + AppUtils.formatDuration(mediaInfo.getDuration()) + " \u30FB " + mediaFile.getSize());
                            } else
                                detailsView.setText(mediaInfo.getWidth() + " x " + mediaInfo.getHeight() + " \u30FB " + AppUtils.formatDuration(mediaInfo.getDuration()) + " \u30FB " + mediaFile.getSize());
                        } else {
                            // Audio rows show only the formatted duration and the size.
                            detailsView.setText(AppUtils.formatDuration(mediaInfo.getDuration()) + " \u30FB " + mediaFile.getSize());
                        }
                    } else {
                        // Cleared so a recycled row does not keep the previous file's details.
                        detailsView.setText("");
                    }


                    // Rows alternate backgrounds: row 0 gets the drawable, row 1 the flat grey,
                    // row 2 the drawable again, and so on.
                    if (position % 2 == 1)
                        mainLayout.setBackgroundColor(Color.parseColor("#e6e9ea"));
                    else
                        mainLayout.setBackgroundResource(R.drawable.item_list_dim_bg);

                    thumbnailView.setVisibility(View.VISIBLE);
                    // type 3: unknown file
                    if (mediaFile.getType() == 3)
                        typeIcon.setImageResource(R.drawable.ic_unknown_file);
                    else if (mediaFile.isAudio()) typeIcon.setImageResource(R.drawable.audio_icon);
                    else typeIcon.setImageResource(R.drawable.video_icon);


                    // Three thumbnail cases: local media with info, network media, and everything
                    // else. For local media the old image is cleared first, then a string starting
                    // with "http" is loaded as a URL and any other string as a file path.
                    if (mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia()) {
                        thumbnailView.setImageDrawable(null);
                        //thumbnails
                        if (mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()) {
                            if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
                                Picasso.with(context)
                                        .load(mediaFile.getMediaInfo().getThumbnail())
                                        .into(thumbnailView);
                            } else {
                                Picasso.with(context)
                                        .load(new File(mediaFile.getMediaInfo().getThumbnail()))
                                        .into(thumbnailView);
                            }
                        }
                    } else if (mediaFile.isNetworkMedia()) {
                        // Network media load only artwork whose URL starts with "http"; a null or
                        // empty URL loads nothing.
                        if (mediaFile.getArtWorkUrl() != null) {
                            if (!TextUtils.isEmpty(mediaFile.getArtWorkUrl()))
                                if (mediaFile.getArtWorkUrl().startsWith("http")) {
                                    Picasso.with(context)
                                            .load(mediaFile.getArtWorkUrl())
                                            .into(thumbnailView);
                                }
                        }

                    } else {
                        thumbnailView.setImageDrawable(null);
                        // setBackground exists only from Jelly Bean on, so older devices use the
                        // deprecated call, which is why bind carries the TargetApi and deprecation
                        // annotations.
                        if (AndroidUtil.isJellyBeanOrLater())
                            thumbnailLayout.setBackground(null);
                        else
                            thumbnailLayout.setBackgroundDrawable(null);
                    }


                } else {


                    // Wrappers with no MediaFile match always get the audio icon. A recycled row's
                    // details, path, background and thumbnail are cleared first.
                    titleView.setText(mw.getTitle());
                    detailsView.setText("");
                    pathView.setText("");
                    mainLayout.setBackgroundResource(0);
                    thumbnailView.setImageDrawable(null);

                    typeIcon.setImageResource(R.drawable.audio_icon);

                    if (mw.getArtworkURL() != null && !mw.getArtworkURL().isEmpty()) {
                        Picasso.with(context)
                                .load(mw.getArtworkURL())
                                .into(thumbnailView);
                    }
                }

            }
        }


    }

    /**
     * Null is ignored. Otherwise the caller's list is sorted in place, so the caller sees the new
     * order too, and then copied, so later changes to the caller's list do not change the rows.
     */
    public void setTracks(ArrayList<MediaWrapper> tracks) {
        if (tracks != null) {
            Collections.sort(tracks, MediaComparators.trackComparator);
            this.tracks = new ArrayList<MediaWrapper>(tracks);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped here instead of being passed on to the base class.
        if (null != observer)
            super.unregisterDataSetObserver(observer);
    }

    /**
     * Empties only the adapter's copy and sends no change notice; the caller's list is untouched,
     * and the next setTracks reloads from it.
     */
    public void clearTracks() {
        if (null != tracks)
            tracks.clear();
    }

}
