/*
 * A base for a track picker, such as the audio or subtitle tracks of the player. bindListView
 * fills the list with getTracks and ticks getCurrentTrack. A tapped row's value is parsed as the
 * track number and passed to setTrack, the tick moves to that row, and refreshView runs.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.presentation.adapters.OptionsAdapter;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

/**
 * Lists the tracks a subclass supplies, ticks the current one and hands a tapped track's id to
 * setTrack.
 */
public abstract class TrackSelectionFragment extends Fragment implements AdapterView.OnItemClickListener {
    protected Context context = null;
    protected ListView listView = null;
    private OptionsAdapter adapter = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // bindListView reads this context to build the adapter, so it must run after onAttach.
        this.context = context;
    }

    protected final void bindListView(View view) {
        listView = view.findViewById(R.id.lv_options);
        // The adapter keeps the current track so it can tick that row when the list is drawn.
        adapter = new OptionsAdapter(context, getTracks(), getCurrentTrack());
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows past the tracks are the list's footer.
        if (position >= adapter.getCount())
            return;
        // The option's value must hold a decimal integer, or parseInt throws
        // NumberFormatException. For example, a value of "2" becomes track 2.
        int track = Integer.parseInt(adapter.getOptions().get(position).getValue());
        setTrack(track);
        // The tick moves only after setTrack has run, and the redraw is needed for the list to
        // show it.
        adapter.setSelectedOption(track);
        adapter.notifyDataSetChanged();
        refreshView();
    }

    protected abstract ArrayList<KeyValueOption> getTracks();

    public abstract void refreshView();

    protected abstract int getCurrentTrack();

    protected abstract void setTrack(int stream);
}
