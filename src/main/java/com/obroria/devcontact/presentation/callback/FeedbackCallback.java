/*
 * Callback for feedback results: it receives a success message, or a failure reason.
 */
package com.obroria.devcontact.presentation.callback;

public interface FeedbackCallback {

    void onSuccess(String message);

    void onFailure(String reason);

}
