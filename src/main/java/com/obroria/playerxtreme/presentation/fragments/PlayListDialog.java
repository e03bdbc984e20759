/*
 * Shows a frameless list of playlist entries, highlighting the current item and scrolling to it on
 * resume. newInstance stores the item list and listener directly in the instance, but puts only
 * the current index in the arguments Bundle. As a result, a fragment recreated by the framework
 * gets back only the index. Tapping a row reports its position to the listener and dismisses the
 * dialog; tapping the surrounding container dismisses it without a selection. Rows may hold
 * MediaFile or MediaWrapper objects, and each type has its own thumbnail rules.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.presentation.popup.PlayListListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class PlayListDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context = null;
    private LinearLayout container = null;
    private ListView listView = null;
    /**
     * Raw list that may mix MediaFile and MediaWrapper objects; getView casts every element that
     * is not a MediaFile to MediaWrapper.
     */
    private List items = null;
    private PlayListListener listener = null;
    /**
     * Position of the playing item in items; it stays 0 when no arguments are present.
     */
    private int currentIndex = 0;

    public static PlayListDialog newInstance(List newItems, int currentMediaIndex, PlayListListener listener) {
        PlayListDialog dialog = new PlayListDialog();
        dialog.items = newItems;
        dialog.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("currentMediaIndex", currentMediaIndex);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            currentIndex = getArguments().getInt("currentMediaIndex",0);
        }
        // STYLE_NO_FRAME drops the standard dialog frame, so the window is styled only by
        // PlayListTheme and the inflated layout.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PlayListTheme);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_playlist, container, false);
        this.container = view.findViewById(R.id.ll_playlist_container);
        listView = view.findViewById(R.id.lv_playlist);
        listView.setAdapter(new PlayListAdapter(context, items));
        listView.setOnItemClickListener(PlayListDialog.this);
        this.container.setOnClickListener(PlayListDialog.this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the container down by the status bar height. The cast requires the container's
        // parent to provide margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.setMargins(0, AppUtils.getStatusBarHeight(context), 0, 0);
        container.setLayoutParams(params);
        container.requestLayout();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posted to the list's queue so the scroll runs after the list has been laid out and has
        // its rows.
        listView.post(new Runnable() {
            @Override
            public final void run() {
                listView.smoothScrollToPosition(currentIndex);
            }
        });
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_playlist_container:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the index in items, because the adapter shows the list in its given
        // order.
        if (listener != null) {
            listener.onPlayListItemSelected(position);
        }
        // The dialog is dismissed even when no listener was supplied.
        getDialog().dismiss();

    }

    /**
     * The superclass is given no items, so its own storage stays empty. getCount and getView read
     * the private list instead, and every getView call inflates a new row with a new holder.
     */
    private final class PlayListAdapter extends ArrayAdapter {
        private Context context = null;
        private LayoutInflater inflater = null;
        private List items = null;

        public PlayListAdapter(Context context, List newItems) {
            super(context, R.layout.layout_playlist_item);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = newItems;
        }


        @Override
        public final int getCount() {
            // A null list yields zero rows rather than an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.layout_playlist_item, null);
            PlayListItemViewHolder holder = new PlayListItemViewHolder(v);
            if(items.get(position) instanceof MediaFile)
                holder.bindMediaFile((MediaFile)items.get(position));
            else holder.bindMediaWrapper((MediaWrapper) items.get(position));
            // Runs after the media binding, so the highlight color reflects whether this row is
            // currentIndex.
            holder.bindPosition(position);
            return v;
        }
    }

    private final class PlayListItemViewHolder {

        private TextView titleView = null;
        private TextView detailsView = null;
        private CircleImageView thumbnail = null;
        private View root = null;

        PlayListItemViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_video_title);
            detailsView = view.findViewById(R.id.tv_video_details);
            thumbnail = view.findViewById(R.id.iv_thumbnail);
            root = view;
        }

        public final void bindMediaWrapper(MediaWrapper mediaWrapper) {
            // A missing or empty artwork URL shows the audio icon directly. Otherwise Picasso
            // loads the URL, shows the same icon until loading finishes, resizes the image to the
            // bitmap_width by bitmap_height dimensions (pixel values rounded to ints) and
            // center-crops it.
            if ((mediaWrapper.getArtworkURL() == null || mediaWrapper.getArtworkURL().isEmpty())) {
                thumbnail.setImageResource(R.drawable.cell_icon_audio);
            } else {
                Picasso.with(context).load(mediaWrapper.getArtworkURL())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnail);
            }

            titleView.setText(AppUtils.removeExtension(mediaWrapper.getTitle()));
            // The details line is the title's extension, a space, then the size exactly as getSize
            // returns it.
            detailsView.setText(AppUtils.getExtension(mediaWrapper.getTitle()) + " " + mediaWrapper.getSize());
        }

        public final void bindMediaFile(MediaFile mediaFile) {
            // Thumbnail sources are tried in order: poster link, then the local thumbnail file
            // from media info, then backdrop, then the artwork path loaded as a local File, and
            // finally the audio icon. The poster and backdrop checks call isEmpty directly, so
            // OmdbInfo must return non-null strings for both.
            if ((mediaFile.getOmdbInfo()!= null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty())) {
                Picasso.with(context).load(mediaFile.getOmdbInfo().getPosterLink())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnail);
            }
            else if ((mediaFile.getMediaInfo() != null && mediaFile.getMediaInfo().getThumbnail() != null)) {
                Picasso.with(context).load(new File(mediaFile.getMediaInfo().getThumbnail()))
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnail);
            }
            else if ((mediaFile.getOmdbInfo()!= null && !mediaFile.getOmdbInfo().getBackdrop().isEmpty())) {
                Picasso.with(context).load(mediaFile.getOmdbInfo().getBackdrop())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnail);
            }
            else if ((mediaFile.getArtWorkUrl() != null && !mediaFile.getArtWorkUrl().isEmpty())) {
                Picasso.with(context).load(new File(mediaFile.getArtWorkUrl()))
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnail);
            } else {
                thumbnail.setImageResource(R.drawable.cell_icon_audio);
            }

            titleView.setText(AppUtils.removeExtension(mediaFile.getTitle()));
            detailsView.setText(AppUtils.getExtension(mediaFile.getTitle()) + " " + mediaFile.getSize());
        }

        public final void bindPosition(int position) {
            // Only the row whose position equals currentIndex gets the selector color; every other
            // row gets the transparent black background.
            if (currentIndex == position) {
                root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPlayListSelector));
            } else {
                root.setBackgroundColor(ContextCompat.getColor(context, R.color.blackTransparent));
            }
        }
    }
}
