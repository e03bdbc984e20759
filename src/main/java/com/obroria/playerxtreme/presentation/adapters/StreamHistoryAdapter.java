/*
 * Shows stream history strings in a RecyclerView, each row with a tap target and a delete button.
 * A tap hides the keyboard and launches the row's string with ExternalPlayerLauncher. Delete takes
 * the row out of the shown list at once and passes two tasks to InputUtils.showUndoMessage. The
 * list is the caller's own, held by reference and changed in place by delete and undo.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.InputUtils;
import com.obroria.playerxtreme.presentation.vlc.VlcPlayerManager;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

public final class StreamHistoryAdapter extends RecyclerView.Adapter
{
  /**
   * The caller's list. It is not copied, so delete and undo change it directly.
   */
  ArrayList<String> items;

  public StreamHistoryAdapter(ArrayList<String> myDataset)
  {
    this.items = myDataset;
  }

  /**
   * Replaces the whole list and redraws every row.
   */
  public final void setItems(ArrayList<String> list)
  {
    this.items = list;
    notifyDataSetChanged();
  }

  public final String getItem(int position)
  {
    // A position out of range returns null instead of throwing. For example, RecyclerView's
    // NO_POSITION of -1 gives null.
    return position < getItemCount() && position >= 0 ? this.items.get(position) : null;
  }

  @Override
  public final int getItemCount()
  {
    return this.items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    final MrlViewHolder holder = (MrlViewHolder)viewHolder;
    holder.uriView.setText(this.items.get(position));
    holder.uriView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        InputUtils.hideKeyboard(holder.itemView);
        // The position is read when the tap happens, not when the row was bound, so rows that
        // shifted after a delete still launch their own entry.
        ExternalPlayerLauncher.launch(view.getContext(), StreamHistoryAdapter.this.getItem(holder.getAdapterPosition()));
      }
    });
    holder.deleteButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        InputUtils.hideKeyboard(holder.itemView);
        // Read at click time. It is -1 when the row is no longer tied to an adapter position, and
        // the check below then does nothing.
        final int currentPosition = holder.getAdapterPosition();
        if (currentPosition >= 0)
        {
          final String mrl = StreamHistoryAdapter.this.getItem(currentPosition);
          if (mrl != null)
          {
            // notifyItemRemoved updates only the removed slot and lets the rows below shift,
            // instead of redrawing the whole list.
            StreamHistoryAdapter.this.items.remove(currentPosition);
            StreamHistoryAdapter.this.notifyItemRemoved(currentPosition);
            // the first task removes the entry for good, the second one restores it on undo
            InputUtils.showUndoMessage(holder.itemView, holder.itemView.getContext().getString(R.string.file_deleted), new Runnable()
            {
              @Override
              public final void run()
              {
                VlcPlayerManager.getInstance().removeMrl(mrl);
              }
            }
            , new Runnable()
            {
              @Override
              public final void run()
              {
                // The string goes back at the index it was removed from, which currentPosition and
                // mrl captured in the click handler.
                StreamHistoryAdapter.this.items.add(currentPosition, mrl);
                StreamHistoryAdapter.this.notifyItemInserted(currentPosition);
              }
            });
          }
        }
      }
    });
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType)
  {
    return new MrlViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.stream_history_item, group, false));
  }

  public static final class MrlViewHolder extends RecyclerView.ViewHolder
  {
    public TextView uriView;
    public ImageView deleteButton;

    public MrlViewHolder(View view)
    {
      super(view);
      this.uriView = ((TextView)view.findViewById(R.id.mrl_item_uri));
      this.deleteButton = ((ImageView)view.findViewById(R.id.mrl_item_delete));
    }
  }
}
