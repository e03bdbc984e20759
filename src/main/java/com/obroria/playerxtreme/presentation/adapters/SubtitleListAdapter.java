/*
 * Lists subtitles in OptionListAdapter's option layout but with its own data and view types. Each
 * option row shows a subtitle name and one icon: download for a non-native entry with no file
 * path, a tick for the selected name, or none. The row count is kept in count, which starts at the
 * list size and grows by one when getView inserts an empty Subtitle the first time it draws a
 * header row. That insertion changes the list passed in and changes how getItemViewType classifies
 * entries.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Subtitle;

import java.util.List;

import xmw.app.playerxtreme.R;

public final class SubtitleListAdapter extends OptionListAdapter
{
  /**
   * Kept apart from the list size. setSubtitles resets it, but placeholderAdded is left as it is.
   */
  private int count = 0;
  private boolean placeholderAdded = false;
  private String selectedSubtitleName = "";
  private List<Subtitle> subtitles = null;
  private int unusedIndex = 0;

  public SubtitleListAdapter(Context context, List<Subtitle> subtitles, String selectedSub)
  {
    super(context);
    this.context = context;
    this.subtitles = subtitles;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.selectedSubtitleName = selectedSub;
    // A null list leaves count at 0, so no rows are requested.
    if (this.subtitles != null)
      this.count = this.subtitles.size();
  }

  @Override
  public final int getCount()
  {
    return this.count;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      if (getItemViewType(position) == 0)
        convertView = this.inflater.inflate(R.layout.layout_option_item, null);
      else if (getItemViewType(position) == 1)
        convertView = this.inflater.inflate(R.layout.layout_settings_header, null);
    }
    View view = convertView;
    // An empty name marks the placeholder. Its row is returned as the inflated header layout with
    // no text set.
    if (!this.subtitles.get(position).getSubtitleName().isEmpty())
    {
      if (getItemViewType(position) == 0)
      {
        ((TextView)view.findViewById(R.id.tv_option)).setText(this.subtitles.get(position).getSubtitleName());
        ImageView iconView = (ImageView)view.findViewById(R.id.iv_sub_opt);
        if (this.subtitles.get(position).getFilePath().isEmpty() && !this.subtitles.get(position).isNative())
          iconView.setImageResource(R.drawable.ic_download_sub);
        else if (this.subtitles.get(position).getSubtitleName().equals(this.selectedSubtitleName))
          iconView.setImageResource(R.drawable.tick);
        else
          iconView.setImageDrawable(null);
      }
      else if (!this.placeholderAdded)
      {
        // insert an empty entry once so a header row is shown above this item
        this.count++;
        // Worked case: a list of [A with an id, B] makes position 0 a header. The insert turns it
        // into [empty, A, B] with count 3, and A at position 1 then reads as an option because
        // placeholderAdded is true. The list must allow add.
        this.subtitles.add(position, new Subtitle());
        this.placeholderAdded = true;
        // Called from inside getView so that the list asks again for the new count and the shifted
        // rows.
        notifyDataSetChanged();
      }
      convertView = view;
    }
    return convertView;
  }

  public final List<Subtitle> getSubtitles()
  {
    return this.subtitles;
  }

  /**
   * A null list keeps the old count.
   */
  public final void setSubtitles(List<Subtitle> subtitles)
  {
    this.subtitles = subtitles;
    if (subtitles != null)
      this.count = subtitles.size();
  }

  public final void setSelectedSubtitleName(String selectedSubName)
  {
    this.selectedSubtitleName = selectedSubName;
  }

  @Override
  public final int getItemViewType(int position)
  {
    // Reads as (id set and no placeholder yet) or (empty name). A header is 1 and an option is 0.
    return this.subtitles.get(position).getId() != null && !this.placeholderAdded || this.subtitles.get(position).getSubtitleName().isEmpty() ? 1 : 0;
  }

  @Override
  public final int getViewTypeCount()
  {
    return 2;
  }
}
