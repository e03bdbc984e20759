/*
 * Callback for a request outcome: it receives the response text, or a failure reason.
 */
package com.obroria.devcontact.presentation.callback;

public interface RequestCallback {
    public void onSuccess(String response);

    public void onFailure(String reason);

}
