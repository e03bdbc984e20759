/*
 * Callbacks for stepping to the previous or the next entry.
 */
package com.obroria.playerxtreme.presentation.popup;

public interface NavigationListener {
    void onPrevious();
    void onNext();
}
