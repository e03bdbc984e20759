/*
 * Reads and writes the local FAQ sections, FAQs and messages through ActiveAndroid queries.
 * Sections and FAQs are linked only by a shared sectionId column. The sync code stamps each
 * incoming FAQ with its parent's id before storing it, and the readers attach FAQs to sections by
 * querying that column. syncSections is the write path from a server FaqResponse, inserting,
 * updating in place or deleting rows according to their active and published flags.
 */
package com.obroria.devcontact.db;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.faq.FaqResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Database (sqlite) access for faq elements
 */
public final class FaqDbHandler {
    /**
     * Returned by getInstance(), though every query method here is static and does not need it.
     */
    private static FaqDbHandler instance = null;

    private FaqDbHandler() {
    }

    /**
     * @return This class follows a Singleton design. This method returns the single instance of this class
     */
    public static FaqDbHandler getInstance() {
        if (instance == null) {
            instance = new FaqDbHandler();
        }
        return instance;
    }

    /**
     * Returns the section with the given id, with its faqs attached.
     */
    public static DCFaqSectionBO getSection(String sectionId) {
        // A blank section is the fallback, so a missing id yields an empty object rather than
        // null.
        DCFaqSectionBO section = new DCFaqSectionBO();
        List<DCFaqSectionBO> fetchSectionList = new Select().from(DCFaqSectionBO.class).where("sectionId=?", sectionId).orderBy("sortOrder ASC").execute();

        if (fetchSectionList != null && fetchSectionList.size() > 0) {
            section = fetchSectionList.get(0);
            // SQLite matches column names without regard to case, so "sectionId" here and
            // "SectionId" in syncSections name the same column.
            List<DCFaqBO> faqList = new Select().from(DCFaqBO.class).where("sectionId=?", sectionId).orderBy("sortOrder ASC").execute();
            section.setFaqs((ArrayList<DCFaqBO>) faqList);
        }
        return section;
    }

    /**
     * Returns all sections that have at least one faq, with their faqs attached.
     */
    public static List<DCFaqSectionBO> getAllSections() {

        List<DCFaqSectionBO> fetchList = new Select().from(DCFaqSectionBO.class).orderBy("sortOrder ASC").execute();

        Log.i("DBHandler section list", "" + fetchList.size());

        List<DCFaqSectionBO> sections = new ArrayList<DCFaqSectionBO>();


        for (int i = 0; i < fetchList.size(); i++) {
            DCFaqSectionBO tempSection = fetchList.get(i);

            List<DCFaqBO> faqList = new Select().from(DCFaqBO.class).where("sectionId=?", tempSection.getSectionId()).orderBy("sortOrder ASC").execute();

            // Sections with no stored FAQs are left out; for example, three sections whose middle
            // one has no FAQs give a two-item list, still in sortOrder.
            if (faqList != null && faqList.size() > 0) {
                tempSection.setFaqs((ArrayList<DCFaqBO>) faqList);
                sections.add(tempSection);
            }

        }


        return sections;
    }

    public static List<DCFaqBO> getAllFaqs() {
        // No where or order clause: every stored FAQ comes back in whatever order the database
        // returns.
        List<DCFaqBO> faqList = new Select().from(DCFaqBO.class).execute();
        return faqList;
    }

    /**
     * A FAQ not yet stored is saved only if active, androidActive and published are all 1. A
     * stored one is deleted if any of those is 0; otherwise its fields are copied from the
     * incoming FAQ. A new FAQ with published 0, for instance, is simply ignored.
     */
    private static void syncFaq(DCFaqBO faq) {
        if (faq != null) {
            List<DCFaqBO> fetchFaqList = new Select().from(DCFaqBO.class).where("FaqId=?", faq.getFaqId()).execute();

            if (fetchFaqList == null || fetchFaqList.size() == 0) {
                if (faq.getActive() == 1 && faq.getAndroidActive() == 1 && faq.getPublished() == 1)
                {Log.i("DCDBHandler/syncFaq ", "Record is added");
                //save faq record locally
                faq.save();}
            } else {
                if (faq.getActive() == 0 || faq.getAndroidActive() == 0 || faq.getPublished() == 0) {
                    //delete faq record
                    fetchFaqList.get(0).delete();
                } else {
                    // Updating the fetched row keeps its database identity, so save() rewrites it
                    // instead of adding a second row with the same FaqId.
                    DCFaqBO existingFaq = fetchFaqList.get(0);
                    existingFaq.setTitle(faq.getTitle());
                    existingFaq.setDescription(faq.getDescription());
                    existingFaq.setFaqId(faq.getFaqId());
                    existingFaq.setHelpful(faq.getHelpful());
                    existingFaq.setTags(faq.getTags());
                    existingFaq.setPublished(faq.getPublished());
                    existingFaq.setUpdated(faq.getUpdated());
                    existingFaq.setActive(faq.getActive());
                    existingFaq.setSortOrder(faq.getSortOrder());
                    existingFaq.setSectionId(faq.getSectionId());

                    existingFaq.save();

                }
            }
        }
    }

    /**
     * Each section is looked up by SectionId. A new active section has its FAQs synced and is then
     * saved, while a new inactive one is ignored. A stored inactive section is deleted, and a
     * stored active one has its FAQs synced and its title, sort order and update time copied
     * before saving. A null response or section list does nothing.
     */
    public static void syncSections(FaqResponse response) {
        if (response != null) {
            ArrayList<DCFaqSectionBO> sections = response.getSections();
            if (sections != null) {
                if (sections != null) {
                    for (int i = 0; i < sections.size(); i++) {
                        DCFaqSectionBO section = sections.get(i);
                        if (section != null) {
                            List<DCFaqSectionBO> sectionRecordList = new Select()
                                    .from(DCFaqSectionBO.class)
                                    .where("SectionId=?", section.getSectionId())
                                    .execute();
                            if (sectionRecordList == null || sectionRecordList.size() == 0) {
                                if (section.getActive() == 1) {

                                    ArrayList<DCFaqBO> faqs = section.getFaqs();
                                    for (int f = 0; f < faqs.size(); f++) {
                                        DCFaqBO faq = faqs.get(f);
                                        // The parent's id is set first because the readers find
                                        // FAQs by sectionId.
                                        faq.setSectionId(section.getSectionId());
                                        syncFaq(faq);
                                    }

                                    section.save();
                                }
                            } else {
                                if (section.getActive() == 0) {
                                    //delete record
                                    sectionRecordList.get(0).delete();
                                } else {
                                    ArrayList<DCFaqBO> faqs = section.getFaqs();
                                    for (int f = 0; f < faqs.size(); f++) {
                                        DCFaqBO faq = faqs.get(f);
                                        faq.setSectionId(section.getSectionId());
                                        syncFaq(faq);
                                    }
                                    // The row from the database is the one saved, keeping its
                                    // identity; the incoming section only supplies values.
                                    DCFaqSectionBO existingSection = sectionRecordList.get(0);
                                    existingSection.setTitle(section.getTitle());
                                    existingSection.setSortOrder(section.getSortOrder());
                                    existingSection.setUpdated(section.getUpdated());

                                    existingSection.setFaqs(section.getFaqs());
                                    existingSection.save();
                                }
                            }

                        }

                    }
                }

                // Second pass over active sections, skipping null FAQs; because syncFaq looks FAQs
                // up by FaqId, one stored in the first pass is updated here rather than stored
                // again.
                for (int i = 0; i < sections.size(); i++) {
                    if (sections.get(i) != null && sections.get(i).getActive() == 1) {
                        ArrayList<DCFaqBO> faqs = sections.get(i).getFaqs();
                        if (faqs != null) {
                            for (int f = 0; f < faqs.size(); f++) {
                                DCFaqBO faq = faqs.get(f);
                                if (faq != null) {
                                    faq.setSectionId(sections.get(i).getSectionId());
                                    syncFaq(faq);
                                }

                            }
                        }
                    }

                }


            }

        }
    }

    public static void saveMessage(DCMessageBO bo) {
        // ActiveAndroid's save() inserts a new row or updates the one the object already maps to.
        bo.save();
    }

    public static DCFaqBO getFaqById(String id) {
        List<DCFaqBO> faqRecord = new Select().from(DCFaqBO.class)
                .where("FaqId=?", id).execute();
        // First match by FaqId, or null when none is stored.
        if (faqRecord != null && faqRecord.size() > 0) {
            return faqRecord.get(0);
        } else {
            return null;
        }
    }

    public static List<DCMessageBO> getMessagesByTopic(String topicId) {
        // Filters on the topic_id column with no ordering.
        List<DCMessageBO> messages = new Select().from(DCMessageBO.class)
                .where("topic_id=?", topicId).execute();

        return messages;
    }

    public static void deleteAllMessages() {
        // Removes every message row; the section and FAQ tables are untouched.
        new Delete().from(DCMessageBO.class)
                .execute();
    }
}
