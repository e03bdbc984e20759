/*
 * Callback for a single item being selected by the user.
 */
package com.obroria.playerxtreme.presentation.popup;

import com.obroria.playerxtreme.model.bo.Item;

public interface ItemListener {
    void onItemSelected(Item item);
}
