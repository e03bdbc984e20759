/*
 * Lists string options with a tick next to the one equal to the selected value. A click makes the
 * clicked option selected and redraws the list. For the type "Subtitle Font Size", the starting
 * selection comes from PlayerPreferences, and a click also saves a subtitle scale for the chosen
 * name. Subclasses use the one-argument constructor to share context, inflater and layoutResId
 * without setting options.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.presentation.popup.NavigationListener;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import xmw.app.playerxtreme.R;

public class OptionListAdapter extends ArrayAdapter
  implements AdapterView.OnItemClickListener
{
  protected Context context = null;
  protected LayoutInflater inflater = null;
  protected int layoutResId = 0;
  protected String[] options = null;
  private String selectedValue = "";
  private String type = "";

  /**
   * Leaves options null. This class's getView reads options, so a subclass built this way must
   * supply its own getView.
   */
  public OptionListAdapter(Context context)
  {
    super(context, R.layout.layout_option_item);
    this.context = context;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = R.layout.layout_option_item;
  }

  public OptionListAdapter(Context context, String[] options, String type)
  {
    super(context, R.layout.layout_option_item, options);
    this.context = context;
    this.options = options;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = R.layout.layout_option_item;
    this.type = type;
    // The type is used with equals here and in onItemClick, so a null type throws.
    if (type.equals("Subtitle Font Size"))
    {
      this.selectedValue = PlayerPreferences.getSubtitleSizeName(this.context);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = this.inflater.inflate(this.layoutResId, null);
    View row = convertView;
    ((TextView)convertView.findViewById(R.id.tv_option)).setText(this.options[position]);
    ImageView tickView = (ImageView)row.findViewById(R.id.iv_sub_opt);
    // The tick needs an exact, case-sensitive string match with selectedValue.
    if (this.options[position].equals(this.selectedValue))
      tickView.setImageResource(R.drawable.tick);
    else
      tickView.setImageDrawable(null);
    return row;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.type.equals("Subtitle Font Size"))
    {
      String sizeName = this.options[position];
      // "Small" saves 0.4 and "Medium" saves 0.6. Any other name saves 1.0.
      if (sizeName.equals("Small"))
        PlayerPreferences.setSubTileSize(context, 0.4F);
      else if (sizeName.equals("Medium"))
        PlayerPreferences.setSubTileSize(context, 0.6F);
      else
        PlayerPreferences.setSubTileSize(context, 1.0F);
      // Only in the video player is onPrevious called. The cast assumes VideoPlayerActivity
      // implements NavigationListener.
      if (this.context instanceof VideoPlayerActivity)
        ((NavigationListener)this.context).onPrevious();
    }
    // Runs for every type, and notifyDataSetChanged redraws the rows so the tick moves to the
    // clicked option.
    this.selectedValue = this.options[position];
    notifyDataSetChanged();
  }
}
