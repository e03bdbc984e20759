package com.obroria.devcontact.presentation.callback;

/**
 * Receives the uploaded image's URL, or a failure reason.
 */
public interface ImageUploadListener {
    void onSuccess(String url);

    void onFailure(String reason);
}
