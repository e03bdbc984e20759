/*
 * Holds one FAQ entry as an ActiveAndroid model mapped to the FaqBO table, so an instance can be
 * saved and loaded as a row. FaqParser creates one for each element of a section's faqs array and
 * fills it through the setters. Flags such as active, published, android_active and is_helpful are
 * kept as the raw ints the JSON carries, and the updated time stays a string, so nothing here
 * parses, converts or range-checks a value. The class is declared Serializable alongside being a
 * Model.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "FaqBO")
public class DCFaqBO extends Model implements Serializable {
    /**
     * The column is FaqId and holds the server's id string; it is separate from the row id that
     * ActiveAndroid's Model keeps for itself.
     */
    @Column(name = "FaqId")
    private String faqId;
    private ArrayList<DCFaqTagBO> tags;
    /**
     * Receives the JSON int under the same android_active key that FaqParser reads.
     */
    @Column(name = "android_active")
    private int androidActive;
    @Column(name = "published")
    private int published;
    @Column(name = "title")
    private String title;
    @Column(name = "sectionId")
    private String sectionId;
    @Column(name = "sortOrder")
    private int sortOrder;
    @Column(name = "updated")
    private String updated;
    /**
     * The field is named helpful, but the column is is_helpful, matching the JSON key that
     * FaqParser reads into it.
     */
    @Column(name = "is_helpful")
    private int helpful;
    @Column(name = "active")
    private int active;
    @Column(name = "description")
    private String description;

    public final String getTitle() {
        return title;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTags(ArrayList<DCFaqTagBO> tags) {
        this.tags = tags;
    }

    public final String getFaqId() {
        return faqId;
    }

    public final void setPublished(int published) {
        this.published = published;
    }

    public final void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public final int getActive() {
        return active;
    }

    public final void setHelpful(int helpful) {
        this.helpful = helpful;
    }

    public final void setUpdated(String updated) {
        this.updated = updated;
    }

    public final int getPublished() {
        return published;
    }

    public final void setAndroidActive(int androidActive) {
        this.androidActive = androidActive;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getHelpful() {
        return helpful;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public final String getUpdated() {
        return updated;
    }

    public final String getDescription() {
        return description;
    }

    public final ArrayList<DCFaqTagBO> getTags() {
        return tags;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final int getAndroidActive() {
        return androidActive;
    }

    public final int getSortOrder() {
        return sortOrder;
    }
}
