/*
 * Shows a selectable option list on top of OptionListFragment2. Options passed through the
 * arguments are shown at once, with the stored subtitle encoding marked; when no options are
 * given, subtitle languages are fetched from OpenSubtitlesService while a progress bar is shown.
 * Preferences are stored as "key,value", and the selected value is read from the part after the
 * comma. A click saves the item to the language or the encoding preference depending on its type,
 * marks it by value, and for encoding items calls the header after a short delay.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.model.logic.OpenSubtitlesService;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.KeyValueItem;
import com.obroria.playerxtreme.model.bo.KeyValueOption;
import com.obroria.playerxtreme.model.bo.SubtitleLanguage;
import com.obroria.playerxtreme.presentation.adapters.OptionsAdapter;
import com.obroria.playerxtreme.presentation.popup.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xmw.app.playerxtreme.R;

//Shows a list of options; subtitle languages are fetched when no list is given
public final class OptionListFragment extends OptionListFragment2 {
    /**
     * Stays null until onCreateView runs, which is why setProgressVisibility checks it.
     */
    private ProgressBar progressBar=null;
    private ArrayList<KeyValueOption> keyValuePairs=null;

    //use this method to pass parameters
    public static OptionListFragment2 newInstance(String title, Boolean subTitle, ArrayList<KeyValueOption> options) {
        // The options go in the arguments bundle, so a recreated fragment keeps them. Without
        // options it fetches subtitle languages instead.
        OptionListFragment2 fragment = new OptionListFragment();
        fragment.putArguments(title, null, subTitle);
        fragment.getArguments().putSerializable("keyValuePairs", options);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar_sub_download);
        // This is null when newInstance was given null options, which switches to the language
        // download path.
        keyValuePairs = (ArrayList<KeyValueOption>) getArguments().getSerializable("keyValuePairs");

        if(keyValuePairs==null) {
            setProgressVisibility(View.VISIBLE);

            OpenSubtitlesService.getInstance().getSubLanguages(context, new ResponseCallback() {
                @Override
                public void onSubLanguages(ArrayList<SubtitleLanguage> languages) {
                    setProgressVisibility(View.GONE);
                    // The downloaded languages become the options. The selection is the second
                    // comma-separated part of the stored language preference, so a stored "k,v"
                    // selects "v".
                    populateOptions(new ArrayList<KeyValueOption>(languages), (Arrays.asList(PlayerPreferences.getSubLanguageId(context).split(",")).get(1)));
                }

                @Override
                public void onFailure() {
                    setProgressVisibility(View.GONE);
                }
            });
        } else {
            List<String> enc = Arrays.asList(PlayerPreferences.getSubEncoding(context).split(","));
            // If the stored encoding has no second part, or that part is empty, the selection is
            // "" and no option is marked.
            populateOptions(keyValuePairs, enc.size() >1 && enc.get(1)!=null && !enc.get(1).isEmpty() ? enc.get(1) : "");
        }
        return view;
    }

    @Override
    protected void setupAdapter() {
        // Clicks on list items come to this fragment's onItemClick.
        adapter = new OptionsAdapter(context);
        listView.setOnItemClickListener(this);
    }
    //Sets up the option to the adapter
    private void populateOptions(ArrayList<KeyValueOption> options, String selectedOption) {
        if(adapter instanceof OptionsAdapter)
            ((OptionsAdapter)adapter).setOptions(options);
        ((OptionsAdapter)adapter).setSelectedOption(selectedOption);
        // Notifying the adapter after both the list and the selection are set redraws them in one
        // pass.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stops early while there is no option list yet, for example while the language download
        // is pending or after it failed.
        if(adapter==null || ((OptionsAdapter)adapter).getOptions()==null)
            return;
        KeyValueOption pair = ((OptionsAdapter)adapter).getOptions().get(position);
        if(pair == null)
            return;
        // The item's type decides which preference it goes to. Both are written as "key,value",
        // which matches the index-1 read in onCreateView.
        if(pair instanceof SubtitleLanguage) {
            PlayerPreferences.setSubLanguageId(context, pair.getKey()+","+pair.getValue());
        } else if(pair instanceof KeyValueItem) {
            PlayerPreferences.setSubEncoding(context, pair.getKey()+","+pair.getValue());
        }
        ((OptionsAdapter)adapter).setSelectedOption(pair.getValue());
        adapter.notifyDataSetChanged();
        // Only encoding picks notify the header, and they do so after a 300 ms delay.
        if(pair instanceof KeyValueItem && header != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    header.onOptionSelected();
                }
            }, 300);
        }
    }
    public void setProgressVisibility(int visibility){
        if(progressBar!=null)progressBar.setVisibility(visibility);
    }
}
