package com.obroria.devcontact.presentation.callback;

/**
 * Receives the outcome of the GCM registration: the server's answer or a failure reason.
 */
public interface GcmListener {
    void onSuccess(String response);

    void onFailure(String reason);
}
