/*
 * Adds a newly created item to both the fragment's full list and the adapter's separate copy, then
 * turns off the adapter's selection mode directly and refreshes it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.presentation.popup.ItemListener;

class LibraryItemListener implements ItemListener {

    LibraryFragment fragment = null;

    LibraryItemListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(Item item) {
        fragment.items.add(item);
        fragment.adapter.getItems().add(item);

        fragment.adapter.setSelectionMode(false);
        fragment.adapter.refresh();
    }
}
