/*
 * Fills a RecyclerView grid with one Folder's contents, mixing subfolder tiles and media-file
 * tiles that each get their own ViewHolder and layout, chosen by getItemViewType. The adapter
 * works on its own copy of the folder's item list. onUpdate takes a fresh copy, and it is the
 * UpdateListener that bind hands to media files that still need parsing. Taps go through openItem,
 * which stamps the access date and then sends folders and non-audio files to tapListener, while
 * audio goes straight to ExternalPlayerLauncher. Long taps and the options button open the shared
 * ItemPopupMenu, whose actions come back to this adapter's onOpen, onPlay and onAddToLibrary.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public class FolderBrowserAdapter extends BaseMediaAdapter implements UpdateListener {
    /**
     * LayoutInflater instance
     */
    protected LayoutInflater inflater = null;

    /**
     * Folder item
     */
    private Folder folder = null;

    /**
     * Rounded-corner Picasso transformation built once in the constructor, with 5 dp corners, no
     * border width and no oval shape.
     */
    private Transformation cornerTransform = null;

    /**
     * The context is kept for inflation, resources, Toasts, preferences and the popup menu; later
     * changes to the folder's own list reach the adapter only when onUpdate copies it again.
     */
    public FolderBrowserAdapter(Context context, Folder folder) {
        this.context = context;
        items = new ArrayList<>(folder.getItemsList());
        this.folder = folder;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cornerTransform = new RoundedTransformationBuilder().borderColor(Color.BLACK).borderWidthDp(0f).cornerRadiusDp(5.0F).oval(false).build();


    }

    @Override
    public final void onUpdate() {
        // A new list is built rather than the folder's list being shared, so the adapter's items
        // only change at these copy points.
        items = new ArrayList<>(folder.getItemsList());
        reloadItems();
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    private final class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView = null;
        private TextView detailsView = null;
        private ImageView thumbnailView = null;
        private ImageView optionsButton = null;
        private View itemView = null;

        /**
         * Looks up each child view once, so bind can fill a recycled row without repeating
         * findViewById.
         */
        public FolderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
            detailsView = (TextView) itemView.findViewById(R.id.tv_media_details);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_media_thumbnail);
            optionsButton = (ImageView) itemView.findViewById(R.id.iv_options);
        }

        /**
         * The position goes into the options button's tag because showItemPopupMenu reads the item
         * back from the view's tag. The click listeners are replaced on every bind, so a recycled
         * holder always acts on the position it was last bound to.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(Folder currentFolder, int position) {
            optionsButton.setTag(position);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    showItemPopupMenu(view);
                }
            });
            titleView.setText(currentFolder.getTitle());

            thumbnailView.setVisibility(View.VISIBLE);

            // A folder with 3 entries shows "3 Items"; an empty folder shows a blank line rather
            // than "0 Items".
            if (currentFolder.getItemsList().size() > 0) {

                detailsView.setText(currentFolder.getItemsList().size() + " Items");
            } else {
                detailsView.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    openItem(position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // The thumbnail is tagged just before use because the popup is anchored to it
                    // and reads the position from that tag.
                    thumbnailView.setTag(position);
                    showItemPopupMenu(thumbnailView);
                    return true;
                }

            });


        }
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    protected final class MediaViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView = null;
        private TextView detailsView = null;
        private TextView sizeView = null;
        private TextView pathView = null;
        private TextView resolutionView = null;
        private ImageView thumbnailView = null;
        private ImageView typeIcon = null;
        private ImageView optionsButton = null;
        private RelativeLayout thumbnailLayout = null;
        private LinearLayout mainLayout = null;

        /**
         * Last bound position; the click handlers capture the bind parameter, not this field.
         */
        private int position = -1;
        private View itemView = null;
        private ProgressBar progressBar = null;

        private MediaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
            detailsView = (TextView) itemView.findViewById(R.id.tv_media_details);
            sizeView = (TextView) itemView.findViewById(R.id.tv_media_size);
            resolutionView = (TextView) itemView.findViewById(R.id.tv_media_resolution);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_media_thumbnail);
            optionsButton = (ImageView) itemView.findViewById(R.id.iv_options);
            pathView = (TextView) itemView.findViewById(R.id.tv_media_path);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_media_holder);

            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_thumbnail);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.rlt_item_main);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // loaderProgressBar is declared further down, but its null initializer runs before the
            // constructor body, so this assignment sticks.
            loaderProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_image_loader);
        }

        /**
         * Spinner shown over the thumbnail while Picasso loads or while the file is being parsed.
         */
        ProgressBar loaderProgressBar = null;

        /**
         * Non-null media info means the file has already been parsed, and the thumbnail source is
         * picked from that state. Local parsed files use their thumbnail string, network files use
         * the poster link and then the artwork URL, and files not yet parsed start parsing with
         * this adapter as the listener.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(MediaFile mediaFile, int position) {
            this.position = position;
            optionsButton.setTag(position);

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    showItemPopupMenu(view);
                }
            });
            titleView.setText(mediaFile.getTitle());
            pathView.setText(mediaFile.getParentDirectoryPath());
            // The spinner is tinted with the accent colour on every bind, so recycled rows keep
            // the same look.
            loaderProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            if (mediaFile.getMediaInfo() != null) {
                loaderProgressBar.setVisibility(View.VISIBLE);
                // One callback hides the spinner whether Picasso succeeds or fails, so it never
                // stays spinning after a load ends.
                Callback callback = new Callback() {
                    @Override
                    public final void onSuccess() {
                        loaderProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onError() {
                        loaderProgressBar.setVisibility(View.GONE);
                    }
                };

                if (mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia()) {

                    // The old bitmap is cleared first so a recycled row does not show the previous
                    // item's thumbnail while the new one loads.
                    thumbnailView.setImageDrawable(null);
                    if (mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()) {
                        // A thumbnail string starting with "http" is loaded as a URL, and anything
                        // else, such as a storage path, is loaded as a File. A null or empty
                        // string just hides the spinner.
                        if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {

                            Picasso.with(context).load(mediaFile.getMediaInfo().getThumbnail()).into(thumbnailView, callback);
                        } else {

                            Picasso.with(context).load(new File(mediaFile.getMediaInfo().getThumbnail())).into(thumbnailView, callback);
                        }
                    } else
                        loaderProgressBar.setVisibility(View.GONE);
                } else {
                    if (mediaFile.isNetworkMedia()) {
                        // The poster link takes priority over the artwork URL, and the artwork URL
                        // is used only if it starts with "http". If neither applies, the image is
                        // cleared.
                        if (mediaFile.getOmdbInfo() != null && mediaFile.getOmdbInfo().getPosterLink() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()) {
                            Picasso.with(context).load(mediaFile.getOmdbInfo().getPosterLink()).into(thumbnailView, callback);
                        } else if (!TextUtils.isEmpty(mediaFile.getArtWorkUrl()) && mediaFile.getArtWorkUrl().startsWith("http")) {
                            Picasso.with(context).load(mediaFile.getArtWorkUrl()).into(thumbnailView, callback);
                        } else {
                            thumbnailView.setImageDrawable(null);
                        }
                        // For network media the spinner is hidden right after the request is
                        // queued, without waiting for the callback.
                        loaderProgressBar.setVisibility(View.GONE);
                    } else {
                        thumbnailView.setImageDrawable(null);
                        if (AndroidUtil.isJellyBeanOrLater()) {
                            thumbnailLayout.setBackground(null);
                        } else {
                            thumbnailLayout.setBackgroundDrawable(null);
                        }
                        loaderProgressBar.setVisibility(View.GONE);
                    }

                }
            } else {
                // Not parsed yet: the stale image and detail texts are cleared, the spinner is
                // shown, and parseItem gets this adapter as its UpdateListener so the list can be
                // recopied once parsing reports back.
                thumbnailView.setImageDrawable(null);
                loaderProgressBar.setVisibility(View.VISIBLE);
                mediaFile.parseItem(FolderBrowserAdapter.this);
                detailsView.setText("");
                resolutionView.setText("");
            }

            thumbnailView.setVisibility(View.VISIBLE);

            // Type 3 gets the unknown-file icon. Any other type gets the audio icon when isAudio
            // is true and the video icon otherwise.
            if (mediaFile.getType() == 3) {
                typeIcon.setImageResource(R.drawable.ic_unknown_file);
            } else {
                if (mediaFile.isAudio()) {
                    typeIcon.setImageResource(R.drawable.audio_icon);
                } else {
                    typeIcon.setImageResource(R.drawable.video_icon);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    openItem(position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    thumbnailView.setTag(position);
                    showItemPopupMenu(thumbnailView);
                    return true;
                }

            });

        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = null;
        RecyclerView.ViewHolder holder = null;

        // View type 0 is what getItemViewType returns for folders and 1 for everything else. Both
        // layouts are sized by sizeItemView, so folder and media cells share one size.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.layout_folder_grid_item, parent, false);
            holder = new FolderViewHolder(view);
            sizeItemView(view);
        } else {
            view = inflater.inflate(R.layout.layout_media_browse_item, parent, false);
            holder = new MediaViewHolder(view);
            sizeItemView(view);
        }
        // Overrides any background the layouts define, for both tile kinds.
        view.setBackgroundColor(Color.TRANSPARENT);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts rely on getItemViewType choosing the holder class from the same item, so a
        // Folder always lands in a FolderViewHolder and anything else must be a MediaFile.
        if (holder instanceof FolderViewHolder) {
            ((FolderViewHolder) holder).bind((Folder) items.get(position), position);
        } else {
            ((MediaViewHolder) holder).bind((MediaFile) items.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // Positions past the end of the list fall back to type 0 instead of throwing.
        if (position < items.size()) {
            Item item = items.get(position);

            if (item instanceof Folder) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


    /**
     * May be called from a background thread; the context must be a FileManagerActivity, or the
     * cast throws ClassCastException. reloadItems and notifyDataSetChanged both run on the UI
     * thread, where RecyclerView must be updated.
     */
    @Override
    public final void refreshOnUiThread() {
        ((FileManagerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                reloadItems();
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Only swaps the folder and empties the current list. The new folder's items are not copied
     * until onUpdate runs, so getItemCount returns 0 until then.
     */
    public final void setFolder(Folder folder) {
        this.folder = folder;

        if (items != null) {
            items.clear();
        }
    }

    /**
     * This method is used for opening an item
     */
    public final void openItem(int position) {

        // Nothing happens unless isValidPosition accepts the position.
        if (isValidPosition(position)) {

            Item item = items.get(position);


            // Only items that already have a stored id get their access date set to now and saved.
            // Items without an id are opened without being saved.
            if (item.getId() != null) {
                item.setAccessDate(new Date().getTime());
                item.save();

            }


            if (item instanceof Folder) {
                tapListener.onFolderOpened((Folder) item);
            } else {
                // Audio skips tapListener. StoragePaths.mediaList is replaced by a one-entry list
                // holding this file, and that single wrapper is played from index 0.
                if (((MediaFile) item).isAudio()) {
                    MediaFile mediaFile = (MediaFile) item;
                    StoragePaths.mediaList = new ArrayList<>();
                    ArrayList<MediaWrapper> mediaWrappers = new ArrayList<MediaWrapper>();
                    StoragePaths.mediaList.add(mediaFile);
                    Uri uri = null;
                    if (mediaFile.isNetworkMedia()) {
                        // Network paths are parsed directly with spaces encoded, so "a b.mp3"
                        // becomes "a%20b.mp3". Local paths get their Uri from MediaWrapperFactory.
                        uri = Uri.parse(mediaFile.getPath().replaceAll(" ", "%20"));
                    } else {
                        uri = MediaWrapperFactory.getUri(mediaFile.getPath());
                    }
                    MediaWrapper mediaObject = new MediaWrapper(uri);
                    mediaObject.setArtworkURL(mediaFile.getArtWorkUrl());

                    // Falls back to the parsed thumbnail only when the file has no artwork URL and
                    // has media info.
                    if (mediaObject.getArtworkURL() == null && mediaFile.getMediaInfo() != null) {
                        mediaObject.setArtworkURL(mediaFile.getMediaInfo().getThumbnail());
                    }
                    mediaObject.setDisplayTitle(mediaFile.getTitle());
                    mediaObject.setSize(mediaFile.getSize());
                    mediaWrappers.add(mediaObject);

                    ExternalPlayerLauncher.play(context, mediaWrappers, 0);

                } else {
                    // The last-played id is stored only for saved, local files, and this happens
                    // before tapListener handles the open.
                    if (item.getId() != null && !((MediaFile) item).isNetworkMedia()) {
                        PlayerPreferences.setLastPlayed(context, item.getId());
                    }
                    tapListener.onMediaFileOpened((MediaFile) item);

                }


            }
        }
    }


    /**
     * The view's tag must hold the item position as set by bind; parseInt turns it back into an
     * index. Folders get folder mode. Media files hide delete and show open, and only local files
     * offer add-to-library. Info is always shown and share always hidden.
     */
    public final void showItemPopupMenu(View view) {
        Log.w("ItemListAdapter", "onRecyclerItemLongClick");

        ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();
        itemPopupMenu.init(context, R.menu.item_popup_menu, view);
        int position = Integer.parseInt(view.getTag().toString());
        if (items.get(position) instanceof Folder) {
            itemPopupMenu.setFolderMode();
        } else {
            if (((MediaFile) items.get(position)).isNetworkMedia()) {
                itemPopupMenu.setDeleteVisible(false);
                itemPopupMenu.setOpenVisible(true);
                itemPopupMenu.setAddToLibraryVisible(false);
            } else {
                itemPopupMenu.setDeleteVisible(false);
                itemPopupMenu.setOpenVisible(true);
                itemPopupMenu.setAddToLibraryVisible(true);
            }
        }
        itemPopupMenu.setInfoVisible(true);
        itemPopupMenu.setShareVisible(false);
        itemPopupMenu.show();
        // This adapter is registered as the popup's listener, so menu choices come back to the
        // callbacks below.
        itemPopupMenu.setListener(FolderBrowserAdapter.this);
    }

    /**
     * Opens the item at the position.
     */
    @Override
    public final void onOpen(int position) {
        openItem(position);
    }

    /**
     * Plays all media of a folder, or opens a media item
     */
    @Override
    public final void onPlay(int position) {

        // For a folder, every media entry the library finds in its path is queued, and an empty
        // result does nothing.
        if (items.get(position) instanceof Folder) {
            Folder folder = (Folder) items.get(position);
            MediaLibrary mediaLibrary = MediaLibrary.getInstance();
            // The folder's path is looked up through the library, and every returned Item is cast
            // to MediaFile, so the list must hold only media files.
            List<Item> list = mediaLibrary.getMediaInFolder(context, folder.getPath());

            if (list.size() != 0) {
                // The shared StoragePaths.mediaList is rebuilt in the same order as the wrappers,
                // so entry i of one matches entry i of the other. Playback starts at the first
                // entry.
                StoragePaths.mediaList = new ArrayList<>();
                ArrayList<MediaWrapper> mediaWrappers = new ArrayList<MediaWrapper>();
                for (Item item : list) {

                    MediaWrapper mediaObject = new MediaWrapper(MediaWrapperFactory.getUri(item.getPath()));
                    mediaObject.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                    if (mediaObject.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                        mediaObject.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                    }
                    mediaObject.setDisplayTitle(((MediaFile) item).getTitle());
                    mediaObject.setSize(((MediaFile) item).getSize());
                    mediaWrappers.add(mediaObject);
                    StoragePaths.mediaList.add(item);
                }
                ExternalPlayerLauncher.play(context, mediaWrappers, 0);
            }
        } else {
            // For a media file, playing is the same as tapping it.
            openItem(position);
        }

    }

    @Override
    public final void onAddToLibrary(int position) {

        if (items != null && items.get(position) != null) {
            Item item = items.get(position);

            if (item instanceof Folder) {
                // Folders are saved as a LibraryFolder built from their title and path.
                // saveFolderIfNew returning false means the folder was already there, which
                // selects the second Toast.
                LibraryFolder libraryFolder = new LibraryFolder(items.get(position).getTitle(),
                        items.get(position).getPath());
                MediaLibrary mediaLibrary = MediaLibrary.getInstance();
                boolean added = mediaLibrary.saveFolderIfNew(libraryFolder);
                if (added) {
                    Toast.makeText(context, "Folder Added to Library", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Folder Already exists in Library", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Media files are only flagged as library files and saved, with no Toast.
                item.setLibraryFile(true);
                item.save();

            }


        }

    }

    @Override
    public final void onOtherAction(int position) {

    }

    /**
     * Width is a share of the screen width and height is floor(width × 1.8), both rounded into
     * FrameLayout params. Portrait uses 32.8% on tablets and 32.1% on phones, and landscape uses
     * 19% on both. For example, a width of 346.7 gives a height of floor(624.06) = 624, so the
     * cell is 347 × 624 px.
     */
    protected void sizeItemView(View view) {

        float width = 0, height = 0;
        if (DisplayUtils.isTablet(context)) {
            if (!DisplayUtils.isLandscape(context)) {

                width = DisplayUtils.percentOfScreenWidth(context, 32.8f);

                height = (float) Math.floor(width * 1.8f);

            } else {

                width = DisplayUtils.percentOfScreenWidth(context, 19f);

                height = (float) Math.floor(width * 1.8f);

            }
        } else {
            if (!DisplayUtils.isLandscape(context)) {

                width = DisplayUtils.percentOfScreenWidth(context, 32.1f);

                height = (float) Math.floor(width * 1.8f);

            } else {

                width = DisplayUtils.percentOfScreenWidth(context, 19f);

                height = (float) Math.floor(width * 1.8f);

            }
        }

        view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));

    }
}
