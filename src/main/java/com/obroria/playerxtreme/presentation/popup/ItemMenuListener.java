package com.obroria.playerxtreme.presentation.popup;

/**
 * Actions of the item popup menu, each given the position of the item the menu was opened on.
 */
public interface ItemMenuListener {
    void onOpenWith(int position);
    void onAddToLibrary(int position);
    void onShare(int position);
    void onPlayAll(int position);
    void onOpen(int position);
    void onPlay(int position);
    void onOtherAction(int position);
}
