/*
 * Holds one FAQ section and its entries as an ActiveAndroid model in the FaqSectionBO table.
 * FaqParser builds one for each element of faq_sections and attaches the parsed DCFaqBO list with
 * setFaqs. Fields mirror the section JSON, with sortOrder taken from the order key and active kept
 * as an int.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

@Table(name = "FaqSectionBO")
public class DCFaqSectionBO extends Model {
    @Column(name = "sortOrder")
    private int sortOrder;
    /**
     * onDelete CASCADE asks ActiveAndroid for a cascading foreign key on this column. setFaqs
     * stores the caller's list reference, so later changes the caller makes to that list also
     * appear here.
     */
    @Column(name = "faqs", onDelete = Column.ForeignKeyAction.CASCADE)
    private ArrayList<DCFaqBO> faqs;
    /**
     * SectionId holds the server id read from the JSON id key and is separate from Model's own row
     * id.
     */
    @Column(name = "SectionId")
    private String sectionId;
    @Column(name = "title")
    private String title;
    @Column(name = "active")
    private int active;
    @Column(name = "updated")
    private String updated;

    public final String getTitle() {
        return title;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setFaqs(ArrayList<DCFaqBO> faqs) {
        this.faqs = faqs;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public final int getActive() {
        return active;
    }

    public final void setUpdated(String updated) {
        this.updated = updated;
    }

    public final String getUpdated() {
        return updated;
    }

    public final ArrayList<DCFaqBO> getFaqs() {
        return faqs;
    }

    public final int getSortOrder() {
        return sortOrder;
    }
}
