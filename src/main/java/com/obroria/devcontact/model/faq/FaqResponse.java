/*
 * Carries the result of FaqParser.parse: the list of parsed FAQ sections and the
 * last_update_date_time string, which stays null when the JSON lacks that key. Only the sections
 * have a getter.
 */
package com.obroria.devcontact.model.faq;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.ArrayList;

public final class FaqResponse {
    private ArrayList<DCFaqSectionBO> sections;
    private String lastUpdateDateTime;

    public final ArrayList<DCFaqSectionBO> getSections() {
        return sections;
    }

    public final void setLastUpdateDateTime(String lastUpdateDateTime) {
        this.lastUpdateDateTime = lastUpdateDateTime;
    }

    public final void setSections(ArrayList<DCFaqSectionBO> sections) {
        this.sections = sections;
    }
}
