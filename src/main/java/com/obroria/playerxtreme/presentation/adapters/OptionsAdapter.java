/*
 * Lists KeyValueOption entries as rows with a tick beside the entry whose value matches the
 * current selection, and a wave icon on options of type 2 or 3. The selection can be an Integer,
 * compared with the value parsed as an int, or a String, compared as text. Rows are inflated with
 * the inflater inherited from OptionListAdapter, and the setters let callers swap the options or
 * the selection later.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.KeyValueOption;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public final class OptionsAdapter extends OptionListAdapter {

    /**
     * List of the options
     */
    private List<KeyValueOption> keyValueOptions = null;
    /**
     * Holds an Integer or a String. The starting -1 ticks nothing unless some option's value is
     * "-1".
     */
    private Object selectedOption = -1;


    /**
     * With no options, getCount returns 0 and no rows are built.
     */
    public OptionsAdapter(Context context) {
        super(context);
        keyValueOptions = null;
    }

    public OptionsAdapter(Context context, ArrayList<KeyValueOption> options, int selectedOption) {
        super(context);
        this.keyValueOptions = options;
        this.selectedOption = selectedOption;

    }

    /**
     * @see Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return keyValueOptions == null ? 0 : keyValueOptions.size();
    }

    /**
     * @see Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;

        // A recycled row is reused, and a new one is inflated only when none is offered.
        if (convertView == null) {
            resultView = inflater.inflate(R.layout.layout_option_item, null);
        }

        ((TextView) resultView.findViewById(R.id.tv_option)).setText(keyValueOptions.get(position).getKey());
        ImageView imageView = ((ImageView) resultView.findViewById(R.id.iv_sub_opt));
        ImageView imageViewAnim = ((ImageView) resultView.findViewById(R.id.iv_wave_icon));

        // With an Integer selection every value must parse as an int, or parseInt throws
        // NumberFormatException; a selection of 2 ticks the option whose value is "2". A selection
        // of any other type, including null, ticks nothing.
        if (selectedOption instanceof Integer && (Integer) selectedOption == Integer.parseInt(keyValueOptions.get(position).getValue())) {
            imageView.setImageResource(R.drawable.tick);

        } else if (selectedOption instanceof String && selectedOption.equals(keyValueOptions.get(position).getValue())) {
            imageView.setImageResource(R.drawable.tick);

        } else {
            // Clears the tick so a reused row does not keep it from an earlier option.
            imageView.setImageDrawable(null);
        }

        int opt = keyValueOptions.get(position).getType();

        // Types 2 and 3 show the wave icon, and all other types hide it, which also resets
        // recycled rows.
        if (opt == 2 || opt == 3) {
            imageViewAnim.setVisibility(View.VISIBLE);
        } else {
            imageViewAnim.setVisibility(View.GONE);
        }

        return resultView;
    }

    /**
     * Returns list of options
     *
     * @return List of options
     */
    public final List<KeyValueOption> getOptions() {
        return keyValueOptions;
    }

    /**
     * Sets list of options
     *
     * @param options List of options
     */
    public final void setOptions(List<KeyValueOption> options) {
        this.keyValueOptions = options;
    }

    /**
     * Sets selection
     *
     * @param option Selected option
     */
    public final void setSelectedOption(Object option) {
        this.selectedOption = option;
    }
}
