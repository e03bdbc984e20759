/*
 * Shows a frameless dialog that lists OMDb entries, each row with a poster, a title and details,
 * and reports the tapped row's position to a callback. newInstance puts the list and listener into
 * fields, and the argument Bundle stays empty. onAttach must store the context before onCreateView
 * builds the adapter, and onViewCreated then moves the list below the status bar. Tapping a row,
 * or the container outside the rows, dismisses the dialog.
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

import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xmw.app.playerxtreme.R;

public final class MovieListDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context = null;
    private LinearLayout playlistContainer = null;
    private ListView playlistView = null;
    private List<OmdbInfo> items = null;
    private OnItemSelectedListener listener = null;
    /**
     * This row gets the selector color and is scrolled to on resume; it starts at 0, the first
     * row.
     */
    private int selectedPosition = 0;

    public static MovieListDialogFragment newInstance(final List<OmdbInfo> mediaList, final OnItemSelectedListener listener) {
        MovieListDialogFragment listDialog = new MovieListDialogFragment();
        listDialog.items = mediaList;
        listDialog.listener = listener;
        final Bundle args = new Bundle();
        listDialog.setArguments(args);
        return listDialog;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame and background so the inflated layout fills the
        // window, while the current theme is kept.
        this.setStyle(STYLE_NO_FRAME, this.getTheme());
    }


    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_metdetalist,
                container, false);
        playlistContainer = rootView.findViewById(R.id.ll_playlist_container);
        playlistView = rootView.findViewById(R.id.lv_playlist);
        // The adapter needs the context stored in onAttach; items may be null, which getCount
        // treats as zero rows.
        playlistView.setAdapter(new PlaylistAdapter(context, items));
        playlistView.setOnItemClickListener(this);
        // A click that lands on the container itself, not on a row, dismisses the dialog through
        // onClick.
        playlistContainer.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the container's parent gives it margin layout params; a top margin
        // equal to the status bar height keeps the list out from under the status bar.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playlistContainer.getLayoutParams();
        params.setMargins(0, AppUtils.getStatusBarHeight(context), 0, 0);
        playlistContainer.setLayoutParams(params);
        playlistContainer.requestLayout();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posting delays the scroll until the list has been laid out, so smoothScrollToPosition
        // has rows to move to.
        playlistView.post(new Runnable() {
            @Override
            public void run() {
                // Scroll the selected row into view
                playlistView.smoothScrollToPosition(selectedPosition);
            }
        });
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_playlist_container:
                this.getDialog().dismiss();
                break;
        }
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The listener is optional; with none set, a row tap only dismisses the dialog.
        if (listener != null) {
            listener.onItemSelected(position);
        }
        this.getDialog().dismiss();
    }

    /**
     * Callback that receives the zero-based index of the tapped row in the list given to
     * newInstance.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * The list is not passed to ArrayAdapter, so getCount is overridden to report the size of
     * items, and getView reads rows from the dialog's own list.
     */
    private final class PlaylistAdapter extends ArrayAdapter<OmdbInfo> {
        private Context context = null;
        private LayoutInflater inflater = null;
        private List<OmdbInfo> items = null;

        public PlaylistAdapter(final Context context, final List<OmdbInfo> objects) {
            super(context, R.layout.layout_playlist_item);
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = objects;
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            // Each call inflates a fresh row and holder; convertView is not reused, so no image or
            // background carries over from a recycled row.
            final View rootView = inflater.inflate(R.layout.layout_playlist_item, null);
            final PosterViewHolder holder = new PosterViewHolder(rootView);
            final OmdbInfo item = MovieListDialogFragment.this.items.get(position);
            holder.bind(item);
            holder.updateSelection(position);
            return rootView;
        }
    }

    private final class PosterViewHolder {
        private TextView titleView = null;
        private TextView detailsView = null;
        private CircleImageView posterView = null;
        private View itemView = null;

        PosterViewHolder(final View itemView) {
            titleView = itemView.findViewById(R.id.tv_video_title);
            detailsView = itemView.findViewById(R.id.tv_video_details);
            posterView = itemView.findViewById(R.id.iv_thumbnail);
            this.itemView = itemView;
        }

        public final void bind(final OmdbInfo omdbInfo) {
            // The poster link comes first. An empty poster link falls back to the backdrop, and a
            // null item or both links empty fall back to the audio placeholder icon. Whichever
            // link is used is center-cropped to bitmap_width by bitmap_height.
            if (omdbInfo != null && !omdbInfo.getPosterLink().isEmpty()) {
                Picasso.with(context).load(omdbInfo.getPosterLink())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop().into(posterView);
            } else if (omdbInfo != null && !omdbInfo.getBackdrop().isEmpty()) {
                Picasso.with(context)
                        .load(omdbInfo.getBackdrop())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(
                                R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop().into(posterView);
            } else {
                posterView.setImageResource(R.drawable.cell_icon_audio);
            }
            // A null item leaves the title and details as the layout inflated them.
            if (omdbInfo != null) {
                titleView.setText(AppUtils.removeExtension(omdbInfo.getTitle()));
                // The details line joins the title's extension and the year with a space, while
                // the title line shows the title without its extension.
                detailsView.setText(AppUtils.getExtension(omdbInfo.getTitle()) + " " + omdbInfo.getYear());
            }
        }

        public final void updateSelection(final int position) {
            // Compares against the dialog-level selectedPosition, so only the row at that index
            // gets the selector color and every other row gets transparent black.
            if (selectedPosition == position) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPlayListSelector));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackTransparent));
            }
        }
    }
}
