/*
 * Feeds a RecyclerView from one list of NetworkFav entries, where each entry's server scheme picks
 * the row kind. getItemViewType maps "header" to 1, "wifi" to 2 and any other scheme to 3.
 * onCreateViewHolder inflates the layout and holder for that number, and onBindViewHolder fills
 * header and server rows from the entry at the same position, leaving Wi-Fi status rows as
 * inflated. The list is kept by reference, so the caller's later changes show once the adapter is
 * notified.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.utils.AppSettings;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.popup.NetworkServerListener;
import com.obroria.playerxtreme.presentation.network2.NetworkFavViewHolder;

import java.util.List;

import xmw.app.playerxtreme.R;

public final class FavoriteNetworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Handed to every server row's bind, not used by the adapter itself.
   */
  FragmentManager fragmentManager = null;
  private List<NetworkFav> favoriteNetworks;
  private Context context;
  NetworkServerListener popupAction;
  NetworkFragment networkFragment;
  private ProgressBar progressBar = null;

  /**
   * The context inflates every row; the fragment and popupAction go to each server row holder when
   * it is created.
   */
  public FavoriteNetworkAdapter(List<NetworkFav> listFavNetworks, Context context, FragmentManager childFragmentManager, NetworkFragment networkFragment, NetworkServerListener popupAction)
  {
    this.favoriteNetworks = listFavNetworks;
    this.context = context;
    this.popupAction = popupAction;
    this.fragmentManager = childFragmentManager;
    this.networkFragment = networkFragment;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    RecyclerView.ViewHolder holder;
    // These numbers must agree with getItemViewType: 1 is a header, 2 is the Wi-Fi status row, and
    // anything else is a server row.
    if (viewType == 1)
    {
      // With a null parent, the layout_ attributes on the XML root are not applied to the inflated
      // view.
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout_network_header, null);
      holder = new NetworkViewHolder(view);
    }
    else if (viewType == 2)
    {
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout_wifi_disabled, null);
      holder = new WifiStatusViewHolder(view);
    }
    else
    {
      View view = LayoutInflater.from(this.context).inflate(R.layout.layout_server_item, null);
      holder = new NetworkFavViewHolder(view, this.context, this.networkFragment, this.popupAction);
    }
    return holder;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // A WifiStatusViewHolder matches neither check, so its row keeps only what its constructor
    // set.
    if (holder instanceof NetworkFavViewHolder)
      ((NetworkFavViewHolder)holder).bind(this.favoriteNetworks.get(position), position, this.fragmentManager);
    else if (holder instanceof NetworkViewHolder)
      ((NetworkViewHolder)holder).bind(this.favoriteNetworks.get(position));
  }

  @Override
  public final int getItemCount()
  {
    return this.favoriteNetworks.size();
  }

  @Override
  public final int getItemViewType(int position)
  {
    // equals is called on the scheme, so an entry with a null scheme throws here; every entry
    // needs one.
    String serverScheme = this.favoriteNetworks.get(position).getServerScheme();
    // The checks run in order and the last match wins, so for example "header" gives 1, "wifi"
    // gives 2, and any other string stays 3.
    int viewType = 3;
    if (serverScheme.equals("header"))
      viewType = 1;
    if (serverScheme.equals("wifi"))
      viewType = 2;
    return viewType;
  }

  final class NetworkViewHolder extends RecyclerView.ViewHolder
  {
    private TextView titleView = null;
    private ProgressBar progressBar = null;
    private TextView wifiNameView = null;

    public NetworkViewHolder(View itemView)
    {
      super(itemView);
      this.titleView = ((TextView)itemView.findViewById(R.id.tv_title));
      this.progressBar = ((ProgressBar)itemView.findViewById(R.id.pb_indicator));
      this.wifiNameView = ((TextView)itemView.findViewById(R.id.tv_wifi_name));
    }

    /**
     * Shows the server name as the title. Only a header named "Discovered", in any letter case,
     * also shows the current Wi-Fi name, with all double quotes removed: "\"Home\"" becomes Home.
     */
    public final void bind(NetworkFav networkFav)
    {
      this.titleView.setText(networkFav.getServerName());
      if (networkFav.getServerName().equalsIgnoreCase("Discovered"))
        this.wifiNameView.setText(AppSettings.getWifiName().replaceAll("\"", ""));
    }
  }

  final class WifiStatusViewHolder extends RecyclerView.ViewHolder
  {
    TextView statusView = null;

    public WifiStatusViewHolder(View itemView)
    {
      super(itemView);
      this.statusView = ((TextView)itemView.findViewById(R.id.tv_wifi_status));
      // A null typeface keeps the default family.
      this.statusView.setTypeface(null, Typeface.ITALIC);
    }
  }
}
