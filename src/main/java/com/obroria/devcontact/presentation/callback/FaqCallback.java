/*
 * Callback for loading FAQ content: it receives the loaded sections, or an error reason.
 */
package com.obroria.devcontact.presentation.callback;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.List;

public interface FaqCallback {

    void onLoaded(List<DCFaqSectionBO> sections);

    void onError(String reason);

}
