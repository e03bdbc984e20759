/*
 * Turns FAQ JSON text into a FaqResponse that holds DCFaqSectionBO objects, each with its DCFaqBO
 * entries. parse reads the top-level object and hands each element of faq_sections to
 * parseSection, which reads the section fields and then loops over its faqs array. Both methods
 * are static, so parsing does not need getInstance. A missing required key or a value of the wrong
 * type raises JSONException, and parse catches it. As a result, one bad field anywhere yields null
 * for the whole response rather than a partial list.
 */
package com.obroria.devcontact.model.faqparser;

import android.util.Log;

import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.faq.FaqResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FaqParser {
    private static FaqParser instance = null;

    /**
     * Every key here is read with a get method, which throws when the key is absent or its value
     * cannot be converted. Each section must therefore supply id, title, updated, active, order
     * and faqs. Each faq must supply id, title, updated, active, order, published, android_active,
     * description and is_helpful. Example: a faq whose active is "yes" makes getInt throw, and
     * parse then returns null.
     */
    private static DCFaqSectionBO parseSection(JSONObject jsonObject) throws JSONException {
        DCFaqSectionBO section = new DCFaqSectionBO();
        section.setSectionId(jsonObject.getString("id"));
        section.setTitle(jsonObject.getString("title"));
        section.setUpdated(jsonObject.getString("updated"));
        section.setActive(jsonObject.getInt("active"));
        section.setSortOrder(jsonObject.getInt("order"));
        ArrayList<DCFaqBO> faqs = new ArrayList<>();
        JSONArray faqArray = jsonObject.getJSONArray("faqs");

        // An empty faqs array gives a section whose faq list is empty but not null. Entries keep
        // the array's order, and sortOrder is stored but not applied.
        for (int i = 0; i < faqArray.length(); ++i) {
            JSONObject faqObject = faqArray.getJSONObject(i);
            DCFaqBO faq = new DCFaqBO();
            faq.setFaqId(faqObject.getString("id"));
            faq.setTitle(faqObject.getString("title"));
            faq.setUpdated(faqObject.getString("updated"));
            faq.setActive(faqObject.getInt("active"));
            faq.setSortOrder(faqObject.getInt("order"));
            faq.setPublished(faqObject.getInt("published"));
            faq.setAndroidActive(faqObject.getInt("android_active"));
            faq.setDescription(faqObject.getString("description"));
            faq.setHelpful(faqObject.getInt("is_helpful"));
            faqs.add(faq);
        }

        section.setFaqs(faqs);
        return section;
    }

    private FaqParser() {
    }

    /**
     * A lazy singleton with no locking; FaqParser has no instance state.
     */
    public static FaqParser getInstance() {
        if (instance == null) {
            instance = new FaqParser();
        }

        return instance;
    }

    public static FaqResponse parse(String data) {
        FaqResponse response;
        try {
            response = new FaqResponse();
            // Logs the whole raw response at info level before parsing it.
            Log.i("Parser/response", data);
            JSONObject jsonObject = new JSONObject(data);
            // The only optional key. When it is absent, lastUpdateDateTime stays null.
            if (jsonObject.has("last_update_date_time")) {
                response.setLastUpdateDateTime(jsonObject.getString("last_update_date_time"));
            }

            // faq_sections is required; without it the catch below returns null. Sections are
            // added in array order.
            JSONArray sectionArray = jsonObject.getJSONArray("faq_sections");
            ArrayList<DCFaqSectionBO> sections = new ArrayList<>();

            for (int i = 0; i < sectionArray.length(); ++i) {
                JSONObject sectionObject = sectionArray.getJSONObject(i);
                DCFaqSectionBO section = parseSection(sectionObject);
                sections.add(section);
            }

            response.setSections(sections);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return is the sole signal that parsing failed, so callers have to check for
            // it before using the sections.
            response = null;
        }

        return response;
    }
}
