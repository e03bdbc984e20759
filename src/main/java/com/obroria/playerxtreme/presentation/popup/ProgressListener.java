package com.obroria.playerxtreme.presentation.popup;

/**
 * A single callback that receives the changed progress as int.
 */
public interface ProgressListener {
    void onProgressChanged(int p0);
}
