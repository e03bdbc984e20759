package com.obroria.devcontact.presentation.callback;

/**
 * Receives the uploaded image's URL on success, or a failure reason.
 */
public interface ImageUploadListener {

    void onSuccess(String url);

    void onFailure(String reason);

}
