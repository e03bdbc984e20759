/*
 * Callback that receives a handle string on success, or a failure reason.
 */
package com.obroria.devcontact.presentation.callback;

public interface TextCallback {

    void onSuccess(String handle);

    void onFailure(String reason);

}
