/*
 * Backs a navigation menu list with NavItem rows, drawing each one with its title, an optional
 * icon and a text color that marks the one selected position. getView reuses a recycled row when
 * given one and otherwise inflates a layout chosen by view type. It then binds the row through a
 * short-lived NavItemViewHolder and sets a transparent background. The selected position is stored
 * only here, and setSelectedPosition does not notify, so the caller must refresh the list to move
 * the highlight.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.obroria.playerxtreme.model.bo.NavItem;

import xmw.app.playerxtreme.R;

public final class NavMenuAdapter extends ArrayAdapter
  implements View.OnClickListener
{
  private Context context = null;
  /**
   * The same list is given to the ArrayAdapter parent, and getCount and getView read it from here.
   */
  List<NavItem> items = null;
  private LayoutInflater inflater = null;
  /**
   * Starts at 0, so the first row is highlighted until a caller changes it.
   */
  private int selectedPosition = 0;

  /**
   * The raw List is stored as List<NavItem>, so an element of another type only fails when getView
   * casts it during bind.
   */
  public NavMenuAdapter(Context context, List objects)
  {
    super(context, R.layout.layout_nav_menu_item, objects);
    this.context = context;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = objects;
  }

  @Override
  public final int getCount()
  {
    // A null list gives zero rows instead of throwing.
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      // The layout is chosen only when inflating. With three view types declared, the ListView
      // hands back a recycled view of the same type, so a reused row already has the right layout.
      if (getItemViewType(position) == 0)
        convertView = this.inflater.inflate(R.layout.layout_nav_menu_item, null);
      else if (getItemViewType(position) == 2)
        convertView = this.inflater.inflate(R.layout.layout_menu_list_footer, null);
      else
        convertView = this.inflater.inflate(R.layout.layout_navigation_seprator, null);
    }
    View row = convertView;
    if (getItemViewType(position) == 0)
    {
      // The selection flag compares this row's position with the stored selectedPosition.
      new NavItemViewHolder(row).bind(this.items.get(position), position == this.selectedPosition);
    }
    else if (getItemViewType(position) == 2 || getItemViewType(position) == 1)
    {
      // footer and separator rows are not clickable
      row.setEnabled(false);
      row.setOnClickListener(null);
    }
    // Runs for every row, new or recycled, so each row ends with a transparent background.
    row.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
    return row;
  }

  @Override
  public final int getItemViewType(int position)
  {
    return 0;
  }

  @Override
  public final int getViewTypeCount()
  {
    // Three types: 0 is a menu item, 1 is a separator and 2 is the footer, matching the branches
    // in getView.
    return 3;
  }

  @Override
  public final void onClick(View view)
  {
    view.getId();
  }

  public final int getSelectedPosition()
  {
    return this.selectedPosition;
  }

  public final void setSelectedPosition(int selectedPosition)
  {
    this.selectedPosition = selectedPosition;
  }

  /**
   * Looks up the title and icon views again for each getView call; no holder is cached on the row.
   */
  private final class NavItemViewHolder
  {
    private TextView titleView = null;
    private ImageView iconView = null;

    public NavItemViewHolder(View view)
    {
      this.titleView = ((TextView)view.findViewById(R.id.tv_title));
      this.iconView = ((ImageView)view.findViewById(R.id.iv_icon));
    }

    public final void bind(NavItem navItem, boolean selected)
    {
      this.titleView.setText(navItem.getTitle());
      // An icon id of -1 marks an item without an icon. The ImageView is then cleared, so a
      // recycled row keeps no earlier icon.
      if (navItem.getIconResId() != -1)
        this.iconView.setImageResource(navItem.getIconResId());
      else
        this.iconView.setImageDrawable(null);
      // Both branches set a color, so a recycled row never keeps the highlight of the item it
      // showed before.
      if (selected)
      {
        this.titleView.setTextColor(Color.parseColor("#2274e6"));
      }
      else
      {
        this.titleView.setTextColor(Color.parseColor("#ffffff"));
      }
    }
  }
}
