/*
 * Shows a list screen titled from the base class, using the folder list layout and an adapter with
 * a fixed number of rows. The adapter holds no data; each row is the file-list item layout
 * inflated as it is, with nothing bound to it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import xmw.app.playerxtreme.R;

public final class ExtensionListFragment extends BaseListFragment {
    private ListView listView = null;
    private ExtensionAdapter adapter = null;

    @Override
    protected final int getTitleResId() {
        return R.string.ExtensionListFragment;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Reuses the folder list layout, whose list view has the id lv_media_list.
        View view = inflater.inflate(R.layout.layout_folder_list, container, false);
        listView = view.findViewById(R.id.lv_media_list);
        adapter = new ExtensionAdapter(context);

        listView.setAdapter(adapter);
        return view;
    }

    /**
     * A raw ArrayAdapter with no backing items. Its row count and views come only from the two
     * overrides below.
     */
    private final class ExtensionAdapter extends ArrayAdapter {
        private LayoutInflater inflater = null;

        public ExtensionAdapter(Context context) {
            super(context, R.layout.layout_file_list_item);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            // The row count is fixed at 8 whatever the adapter holds.
            return 8;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are returned unchanged, and new ones are inflated. No
            // position-specific data is set, so all eight rows look alike.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.layout_file_list_item, null);
            return convertView;
        }
    }
}
