/*
 * Builds and binds the grid tiles for one network folder. onCreateViewHolder picks a folder or
 * media layout by view type and sizes every tile to a share of the screen width. onBindViewHolder
 * casts the item at the position to Folder or MediaFile to match the holder. A media tile whose
 * info is already parsed gets an audio icon or a loaded video thumbnail. Every tile opens its item
 * on a tap and shows the popup menu on a long press.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DisplayUtils;

import xmw.app.playerxtreme.R;

/**
 * Grid adapter for browsing a network folder, holding both subfolders and media files. It uses
 * items, inflater, context, openItem and showItemPopupMenu from FolderBrowserAdapter.
 */
public final class NetworkBrowserAdapter extends FolderBrowserAdapter
{
  public NetworkBrowserAdapter(Context context, Folder currentFolder)
  {
    super(context, currentFolder);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    RecyclerView.ViewHolder viewHolder;
    // Type 0 is a folder and any other value is a media file. This must agree with the parent's
    // getItemViewType, because onBindViewHolder casts the item by holder type.
    if (viewType == 0)
    {
      View view = this.inflater.inflate(R.layout.layout_folder_network_browser_grid, parent, false);
      viewHolder = new FolderViewHolder(view);
      // Inflating with the parent sets layout params from the XML, and sizeItemView then replaces
      // them with its own width.
      sizeItemView(view);
    }
    else
    {
      View view = this.inflater.inflate(R.layout.layout_media_network_browser, parent, false);
      viewHolder = new MediaViewHolder(view);
      sizeItemView(view);
    }
    return viewHolder;
  }

  @Override
  public final int getItemCount()
  {
    return super.getItemCount();
  }

  @Override
  public final int getItemViewType(int position)
  {
    return super.getItemViewType(position);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // Any holder that is not a folder holder is treated as a media holder, so the item at that
    // position must be a MediaFile.
    if (holder instanceof FolderViewHolder)
      ((FolderViewHolder)holder).bind((Folder)this.items.get(position), position);
    else
      ((MediaViewHolder)holder).bind((MediaFile)this.items.get(position), position);
  }

  /**
   * Does nothing when the media info is null. An audio file gets a fixed network audio icon. Any
   * other file goes to loadThumbnail along with the network video icon resource.
   */
  public final void showThumbnail(MediaFile mediaFile, ImageView thumbnail)
  {
    if (mediaFile.getMediaInfo() != null)
    {
      if (mediaFile.isAudio())
        thumbnail.setImageResource(R.drawable.audio_icon_network);
      else
        loadThumbnail(null, mediaFile, thumbnail, R.drawable.video_icon_network_browse);
    }
  }

  @Override
  protected final void sizeItemView(View view)
  {
    float width;
    if (DisplayUtils.isTablet(this.context))
    {
      width = DisplayUtils.percentOfScreenWidth(this.context, 20.0F);
      Math.floor(1.15F * width);
    }
    else
    {
      width = DisplayUtils.percentOfScreenWidth(this.context, 25.0F);
      Math.floor(1.17F * width);
    }
    // The width is a share of the screen: 20% on tablets and 25% on phones. For example, a 1080 px
    // wide phone gives 270 px. The height wraps the content.
    view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  private final class FolderViewHolder extends RecyclerView.ViewHolder
  {
    private TextView titleView = null;
    private View itemView = null;

    public FolderViewHolder(View view)
    {
      super(view);
      this.itemView = view;
      this.titleView = ((TextView)view.findViewById(R.id.tv_media_title));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void bind(Folder folder, final int position)
    {
      this.titleView.setText(folder.getTitle());
      this.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          NetworkBrowserAdapter.this.openItem(position);
        }
      });
      this.itemView.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public final boolean onLongClick(View view)
        {
          // The position is put in the view's tag before the view is passed to showItemPopupMenu.
          // Returning true consumes the long press, so no click follows it.
          view.setTag(Integer.valueOf(position));
          NetworkBrowserAdapter.this.showItemPopupMenu(view);
          return true;
        }
      });
    }
  }

  private final class MediaViewHolder extends RecyclerView.ViewHolder
  {
    private TextView titleView = null;
    /**
     * Kept apart from the inherited itemView field, and it is the view the listeners go on.
     */
    private View itemView = null;
    private ImageView thumbnailView = null;

    public MediaViewHolder(View view)
    {
      super(view);
      this.itemView = view;
      this.titleView = ((TextView)view.findViewById(R.id.tv_media_title));
      this.thumbnailView = ((ImageView)view.findViewById(R.id.iv_media_thumbnail));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void bind(MediaFile mediaFile, final int position)
    {
      // Parsed media gets its thumbnail from the item list at this position, which is the same
      // entry bind received.
      this.titleView.setText(mediaFile.getTitle());
      // Without media info, parseItem is started with this adapter passed along, and the
      // thumbnail is cleared in this bind.
      if (mediaFile.getMediaInfo() != null)
        NetworkBrowserAdapter.this.showThumbnail((MediaFile)NetworkBrowserAdapter.this.items.get(position), this.thumbnailView);
      else
      {
        this.thumbnailView.setImageDrawable(null);
        mediaFile.parseItem(true, NetworkBrowserAdapter.this);
      }
      this.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          NetworkBrowserAdapter.this.openItem(position);
        }
      });
      // Same long-press handling as for folders: the position goes in the tag, then the popup menu
      // is shown.
      this.itemView.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public final boolean onLongClick(View view)
        {
          view.setTag(Integer.valueOf(position));
          NetworkBrowserAdapter.this.showItemPopupMenu(view);
          return true;
        }
      });
    }
  }
}
