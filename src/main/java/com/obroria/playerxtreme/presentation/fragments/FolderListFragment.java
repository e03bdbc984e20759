/*
 * Shows a list screen whose ListView uses an inner adapter that reports a fixed eight rows, each
 * inflated from the same item layout. onCreateView inflates the screen layout, builds the adapter
 * with the context field inherited from the base class, binds it, and returns the root view.
 * getTitleResId supplies the screen title as a string resource.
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

public final class FolderListFragment extends BaseListFragment {

    private ListView listView = null;
    private FolderAdapter adapter = null;

    @Override
    protected final int getTitleResId() {
        return R.string.FolderListFragment;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_folder_list, container, false);
        listView = rootView.findViewById(R.id.lv_media_list);
        adapter = new FolderAdapter(context);
        listView.setAdapter(adapter);
        return rootView;
    }

    private final class FolderAdapter extends ArrayAdapter {

        private LayoutInflater inflater = null;

        public FolderAdapter(Context context) {
            super(context, R.layout.layout_folder_list_item);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is returned untouched, because no row is bound to any data.
            return convertView == null ? inflater.inflate(R.layout.layout_folder_list_item, null) : convertView;
        }

        @Override
        public final int getCount() {
            // The count is fixed at eight whatever the adapter holds, so the list always shows
            // eight copies of the item layout.
            return 8;
        }
    }
}
