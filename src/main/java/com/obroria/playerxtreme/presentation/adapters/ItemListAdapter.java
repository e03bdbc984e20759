package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.BaseFragment;
import com.obroria.playerxtreme.presentation.fragments.LibraryFragment;
import com.obroria.playerxtreme.presentation.fragments.MediaLibraryFragment;
import com.obroria.playerxtreme.presentation.popup.BrowseListener;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * A grid adapter for media files that listens for parse updates so it can reload its items.
 */
public final class ItemListAdapter extends BaseMediaAdapter implements UpdateListener {

    /**
     * Custom implementation of RecyclerView.ViewHolder for media items
     */

    private final class MediaViewHolder extends RecyclerView.ViewHolder {
        /**
         * An TextView to show the name of the file
         */
        private TextView titleView = null;

        /**
         * An TextView to show the details of the file
         */
        private TextView detailsView = null;

        /**
         * An TextView to show the size of the file
         */
        private TextView sizeView = null;

        /**
         * An TextView to show the path of the file
         */
        private TextView pathView = null;

        /**
         * An TextView to show the resolution of the file
         */
        private TextView resolutionView = null;

        /**
         * An ImageView to show the image of the media file
         */
        private ImageView thumbnailView = null;

        /**
         * An ImageView to show if the media file is a video file or audio
         */
        private ImageView typeIconView = null;

        /**
         * An ImageView to show the options
         */
        private ImageView optionsView = null;

        /**
         * thumbnail layout to paint background
         */
        private RelativeLayout thumbnailContainer = null;

        /**
         * main list item..
         */
        private LinearLayout itemContainer = null;

        /**
         * ViewHolder item position
         */
        private int position = -1;

        /**
         * This is the same root view that the superclass stores as itemView.
         */
        private View itemView = null;

        /**
         * progress view to show progress of the video
         */
        private ProgressBar progressView = null;

        private ProgressBar imageLoaderProgress = null;

        public MediaViewHolder(View view) {
            super(view);//view is the root view of a single item layout, so it will encapsulate all the subviews under it..
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.tv_media_title);
            detailsView = (TextView) view.findViewById(R.id.tv_media_details);
            sizeView = (TextView) view.findViewById(R.id.tv_media_size);
            resolutionView = (TextView) view.findViewById(R.id.tv_media_resolution);
            thumbnailView = (ImageView) view.findViewById(R.id.iv_media_thumbnail);
            optionsView = (ImageView) view.findViewById(R.id.iv_options);
            pathView = (TextView) view.findViewById(R.id.tv_media_path);
            typeIconView = (ImageView) view.findViewById(R.id.iv_media_holder);
            thumbnailContainer = (RelativeLayout) view.findViewById(R.id.rlt_thumbnail);
            itemContainer = (LinearLayout) view.findViewById(R.id.rlt_item_main);
            progressView = (ProgressBar) view.findViewById(R.id.progressBar);
            imageLoaderProgress = (ProgressBar) view.findViewById(R.id.pb_image_loader);
        }

        /**
         * This annotation only silences API-level lint for this method. It adds no runtime version
         * check.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(MediaFile mediaFile, final int position) {
            // Click listeners are replaced on each bind, so a recycled holder always reports the
            // position it was last bound to.
            this.position = position;
            // showItemPopupMenu reads this tag back as an int, so it must be set on every bind.
            optionsView.setTag(position);
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemPopupMenu(v);
                }
            });

            titleView.setText(mediaFile.getTitle());
            pathView.setText(mediaFile.getParentDirectoryPath());

            Drawable progressDrawable = imageLoaderProgress.getIndeterminateDrawable();
            // The loader spinner is tinted with the accent color on every bind.
            progressDrawable.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            if (mediaFile.getMediaInfo() != null) {

                // if we don't have omdb Info and we are online, lets parse for better one and then pass that.
                if (mediaFile.getOmdbInfo() == null && AppUtils.isNetworkConnected(context)) {
                    // call to load remote item...
                    mediaFile.parseItem(ItemListAdapter.this);
                }

                // hide all the details
                sizeView.setVisibility(View.GONE);
                resolutionView.setVisibility(View.GONE);
                detailsView.setVisibility(View.GONE);

                // load the image..
                ItemListAdapter.this.loadThumbnail(imageLoaderProgress, mediaFile, thumbnailView, R.drawable.thumb_placeholder);

            } else {
                // lets load the information for the file that is getting loaded
                thumbnailView.setImageDrawable(null);
                // Only network media have their id overwritten with the list position before
                // parsing.
                if (mediaFile.isNetworkMedia()) {
                    mediaFile.setId((long) position);
                }

                mediaFile.parseItem(ItemListAdapter.this);
                detailsView.setText("");
                resolutionView.setText("");

            }

            thumbnailView.setVisibility(View.VISIBLE);

            // Type 3 always gets the unknown-file icon, whatever isAudio returns.
            if (mediaFile.getType() == 3) {
                typeIconView.setImageResource(R.drawable.ic_unknown_file);
            } else {
                if (mediaFile.isAudio()) {
                    typeIconView.setImageResource(R.drawable.audio_icon);
                } else {
                    typeIconView.setImageResource(R.drawable.video_icon);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemListAdapter.this.onItemTapped(position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // A long press anchors the menu on the thumbnail instead of the options icon,
                    // so the thumbnail gets the position tag first.
                    thumbnailView.setTag(position);
                    showItemPopupMenu(thumbnailView);
                    return true;
                }
            });

            // Any current time of 0 or less resets the bar, so a recycled view shows no earlier
            // progress.
            if (mediaFile.getCurrentTime() > 0) {
                progressView.setMax(Math.round(mediaFile.getTotalTime()));
                progressView.setProgress(Math.round(mediaFile.getCurrentTime()));
            } else {
                progressView.setMax(100);
                progressView.setProgress(0);
            }
        }
    }

    /**
     * Custom implementation of RecyclerView.ViewHolder for folder items
     */
    final class FolderViewHolder extends RecyclerView.ViewHolder {
        /**
         * An TextView to show the name of the folder
         */
        private TextView titleView = null;

        /**
         * An TextView to show the media count of the folder
         */
        private TextView countView = null;

        /**
         * main list item container.
         */
        private RelativeLayout itemContainer = null;

        /**
         * main folder container.
         */
        private RelativeLayout folderContainer = null;

        /**
         * ViewHolder item position
         */
        private int position = -1;

        private View itemView;

        public FolderViewHolder(View view) {
            super(view); //view is the root view of a single item layout, so it will encapsulate all the subviews under it..
            itemView = view;
            titleView = (TextView) view.findViewById(R.id.tv_folder_title);
            countView = (TextView) view.findViewById(R.id.tv_media_count);
            itemContainer = (RelativeLayout) view.findViewById(R.id.rlt_item_main);
            folderContainer = (RelativeLayout) view.findViewById(R.id.rlt_folder);
        }
    }

    /**
     * LayoutInflater used by the adapter
     */
    private LayoutInflater inflater = null;

    private Transformation thumbnailTransformation = null;

    private int gridLayoutResId = -1;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * The given list is stored as is, not copied.
     */
    public ItemListAdapter(Context context, List<MediaFile> itemList) {
        this.context = context;
        this.items = (List) itemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        thumbnailTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(0f)
                .cornerRadiusDp(0.0f)
                .oval(false)
                .build();
    }

    /**
     * Method use to set call back to the adapter
     *
     * @param onItemTap callback for tap events
     */
    @Override
    public final void setOnItemTapListener(BrowseListener onItemTap) {
        this.tapListener = onItemTap;
    }

    /**
     * Any parse result triggers a reload of the whole list.
     */
    @Override
    public final void onUpdate() {
        reloadItems();
    }

    /**
     * Creates a new RecyclerView.ViewHolder and initializes some private fields to be used by RecyclerView.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // Only type 0 inflates the folder layout. Any other type gets the current media grid
        // layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.layout_folder_item, parent, false);
            viewHolder = new FolderViewHolder(view);
        } else {
            view = inflater.inflate(currentLayoutResId(), parent, false);

            // Channel grid items are sized from a percentage of screen width, with height =
            // floor(width × 1.7). For example, a width of 351 gives floor(596.7) = 596.
            if (currentLayoutResId() == R.layout.layout_channel_media_grid_item) {
                float itemWidth = 0, itemHeight = 0;
                float scaleFactor = 1.7f;

                // Landscape uses about a fifth of the width (19.5% phone, 19.02% tablet), and
                // portrait about a third (32.8% tablet, 32.5% phone).
                if (DisplayUtils.isLandscape(context)) {
                    if (!DisplayUtils.isTablet(context)) {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 19.5f);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                    } else {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 19.02f);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                    }

                } else if (DisplayUtils.isTablet(context)) {
                    itemWidth = DisplayUtils.percentOfScreenWidth(context, 32.8f);
                    itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                } else {
                    itemWidth = DisplayUtils.percentOfScreenWidth(context, 32.5f);
                    itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                }

                if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                    ((GridLayoutManager) layoutManager).getSpanCount();
                }

                // The float sizes are rounded to whole pixels for the layout params.
                view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(itemWidth), Math.round(itemHeight)));
            } else {

                float itemWidth = 0, itemHeight = 0;
                // Library grid items use height = floor(width × 1.65). For example, a width of 300
                // gives 495.
                float scaleFactor = 1.65f;

                if (DisplayUtils.isTablet(context)) {

                    if (!DisplayUtils.isLandscape(context)) {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 28);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);

                    } else {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 18);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                    }

                } else {

                    if (!DisplayUtils.isLandscape(context)) {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 31f);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                    } else {
                        itemWidth = DisplayUtils.percentOfScreenWidth(context, 19f);
                        itemHeight = (float) Math.floor(itemWidth * scaleFactor);
                    }

                }

                view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(itemWidth), Math.round(itemHeight)));

            }

            viewHolder = new MediaViewHolder(view);
        }

        // Both folder and media views get a transparent background.
        view.setBackgroundColor(Color.TRANSPARENT);

        return viewHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * Updates the contents of the view just like getView(int, View, ViewGroup)} method of BaseAdapter
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        //bind view
        ((MediaViewHolder) viewHolder).bind((MediaFile) items.get(position), position);
    }

    /**
     * Get the type of the view that will be created by onCreateViewHolder for the item at the given position.
     * Folders and positions past the end get 0, media files get 1.
     */
    @Override
    public final int getItemViewType(int position) {
        // Folders and positions at or past the end both map to view type 0, which selects the
        // folder layout in onCreateViewHolder; every other item is type 1.
        return position >= items.size() ? 0 : items.get(position) instanceof Folder ? 0 : 1;
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return (items != null ? items.size() : 0);
    }

    /**
     * Callback method that is invoked when item in recycler view is tapped.
     * This fires an onMediaFileOpened event on the tap listener.
     *
     * @param position position of item that is tapped
     */
    public final void onItemTapped(int position) {
        if (isValidPosition(position)) {
            tapListener.onMediaFileOpened((MediaFile) items.get(position));
        }
    }

    /**
     * Helper method that checks if a given index is within the valid range of positions supported by
     * the adapter's data set.
     */
    @Override
    public final boolean isValidPosition(int position) {
        // This returns true only when the list exists, the position is below its size, and the
        // entry there is not null.
        return (items != null && items.size() > position && items.get(position) != null);
    }

    /**
     * Shows a pop-up menu for item at specified position
     *
     * @param view view to anchor the popup menu, tagged with the item position
     */
    public final void showItemPopupMenu(View view) {
        Log.w("ItemListAdapter", "onRecyclerItemLongClick");

        ItemPopupMenu popupMenu = ItemPopupMenu.getInstance();
        popupMenu.init(this.context, R.menu.item_popup_menu, view);
        popupMenu.setDataLoaded(this.isDataLoaded());

        popupMenu.setPlayEnabled(true);
        // the anchor's tag must hold the item position
        Integer.parseInt(view.getTag().toString());

        boolean canDeleteItem = false;


        if ((this.context instanceof FileManagerActivity)) {
            BaseFragment currentFragment = ((BaseActivity) context).getPresenter();
            if (currentFragment instanceof MediaLibraryFragment || currentFragment instanceof LibraryFragment) {
                canDeleteItem = true;
            }


        }

        // Delete is enabled only when the context is a FileManagerActivity whose presenter is a
        // MediaLibraryFragment or LibraryFragment.
        if (!canDeleteItem) {
            popupMenu.setDeleteEnabled(false);
        } else {
            popupMenu.setDeleteEnabled(true);
        }

        popupMenu.setEditEnabled(false);
        popupMenu.show();
        // Menu actions come back to this adapter's ItemMenuListener methods, each with the item
        // position.
        popupMenu.setListener(this);
    }

    @Override
    public final void onOpen(int position) {
        // This opens the item's path in FileManagerActivity, and does nothing when the context is
        // not one.
        if (context != null && context instanceof FileManagerActivity && items != null &&
                items.get(position) != null) {
            ((FileManagerActivity) context).openPath(items.get(position).getPath());
        }
    }

    /**
     * This behaves exactly like tapping the item.
     */
    @Override
    public final void onPlay(int position) {
        onItemTapped(position);
    }

    @Override
    public final void onOtherAction(int position) {

    }

    @Override
    public final void onOpenWith(int position) {
        if (items != null && items.get(position) != null) {
            Item item = items.get(position);
            File file = new File(item.getPath());

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (((MediaFile) item).isAudio()) {
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "video/*");
            }
            context.startActivity(intent);
        }


    }

    /**
     * A value of -1 means no layout was chosen, so the library grid item is used.
     */
    private int currentLayoutResId() {
        return gridLayoutResId != -1 ? gridLayoutResId : R.layout.layout_library_media_grid_item;
    }

    /**
     * The layout id is read only when holders are created, so call this before the list is first
     * laid out. Holders already made keep their old layout and size.
     */
    public final void useChannelGridLayout() {
        gridLayoutResId = R.layout.layout_channel_media_grid_item;
    }

    public final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

}
