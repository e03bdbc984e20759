/*
 * A settings page listing three subtitle entries. A tap hides this list and adds a child page for
 * the chosen entry. Font size opens an OptionListFragment2 with text-size options, encoding opens
 * an OptionListFragment with encoding options, and language opens an OptionListFragment with no
 * options passed in.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.playerxtreme.model.logic.OptionsLoader;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.adapters.OptionListAdapter;

import xmw.app.playerxtreme.R;

/**
 * The subtitle page of the settings: font size and encoding from options.json, and the language
 * list of the subtitle service, each opened as a child page over this menu.
 */
public final class SubtitleSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The order matters: onItemClick picks the page and the options by index, 0 to 2.
     */
    private static final String[] ENTRIES = {"Subtitle Font Size", "Subtitle Encoding", "Subtitle Language"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_subtitle_preferences, container, false);
        bindRootLayout(view);
        ListView listView = view.findViewById(R.id.lv_options);
        listView.setAdapter(new OptionListAdapter(context, ENTRIES, ""));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setActionBarTitle(getString(R.string.SubtitleSettingsFragment));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment page;
        // Only font size uses OptionListFragment2; the other positions share OptionListFragment
        // and differ only in options, which are null at position 2.
        if (position == 0)
            page = OptionListFragment2.newInstance(ENTRIES[0], OptionsLoader.getTextSizeOptions(context), false);
        else
            page = OptionListFragment.newInstance(ENTRIES[position], false,
                    position == 1 ? OptionsLoader.getEncodingOptions(context) : null);
        // The menu is hidden before the child is added, so only the child page shows.
        setRootVisibility(View.GONE);
        addChildFragment(page, ENTRIES[position]);
    }

    @Override
    public void refreshContent() {
    }
}
