/*
 * Checks that FaqParser turns a server FAQ answer into a FaqResponse and that
 * FaqDbHandler.syncSections stores it in an ActiveAndroid database set up again before each test,
 * which the static FaqDbHandler getters then read back. Two string helpers build the JSON, so each
 * test can vary id, order and the active flag per section and per FAQ without writing the full
 * objects by hand.
 */
package com.obroria.devcontact.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.faq.FaqResponse;
import com.obroria.devcontact.model.faqparser.FaqParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The FAQ answer of the server, parsed and kept in dc.db as FaqRepository does it. */
@RunWith(RobolectricTestRunner.class)
public class FaqSyncTest {
    /**
     * Builds one FAQ object; faq("f3", 1, 1) yields title "Title f3" and description "<p>f3</p>",
     * the value the sync test later reads back by id.
     */
    static String faq(String id, int order, int active) {
        return "{\"id\":\"" + id + "\",\"title\":\"Title " + id + "\",\"updated\":\"2024-01-01\",\"active\":" + active
                + ",\"order\":" + order + ",\"published\":1,\"android_active\":1,\"description\":\"<p>" + id
                + "</p>\",\"is_helpful\":0}";
    }

    static String section(String id, int order, int active, String faqs) {
        return "{\"id\":\"" + id + "\",\"title\":\"Section " + id + "\",\"updated\":\"2024-01-01\",\"active\":"
                + active + ",\"order\":" + order + ",\"faqs\":[" + faqs + "]}";
    }

    @Before
    public void openDatabase() {
        // Initialises ActiveAndroid with the three model classes before each test, so syncSections
        // and the static getters have tables to write and read.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClasses(DCFaqBO.class, DCFaqSectionBO.class, DCMessageBO.class)
                .setDatabaseName("dc.db").setDatabaseVersion(4).create());
    }

    @Test
    public void sectionsAreStoredInServerOrderWithTheirActiveFaqs() {
        // Sections arrive out of order (s2 before s1), s1 lists f2 before f1 plus an inactive FAQ,
        // and section off is inactive as a whole.
        FaqResponse response = FaqParser.getInstance().parse("{\"last_update_date_time\":\"2024-01-02\",\"faq_sections\":["
                + section("s2", 2, 1, faq("f3", 1, 1)) + ","
                + section("s1", 1, 1, faq("f2", 2, 1) + "," + faq("f1", 1, 1) + "," + faq("gone", 3, 0)) + ","
                + section("off", 3, 0, faq("f4", 1, 1)) + "]}");

        FaqDbHandler.getInstance().syncSections(response);

        List<DCFaqSectionBO> sections = FaqDbHandler.getAllSections();
        // Only s1 and s2 are kept because the inactive section is dropped; s1 comes first since
        // order 1 sorts before 2, and within it f1 leads for the same reason.
        assertEquals(2, sections.size());
        assertEquals("Section s1", sections.get(0).getTitle());
        assertEquals("f1", sections.get(0).getFaqs().get(0).getFaqId());
        assertEquals(2, sections.get(0).getFaqs().size());
        assertEquals("<p>f3</p>", FaqDbHandler.getFaqById("f3").getDescription());
        // The inactive FAQ is not stored at all, so the lookup by its id finds nothing.
        assertNull(FaqDbHandler.getFaqById("gone"));
    }

    @Test
    public void aFaqMissingAKeyFailsTheWholeParse() {
        // A FAQ carrying only an id, or an answer with no faq_sections, makes parse return null
        // instead of a partial response.
        assertNull(FaqParser.parse("{\"faq_sections\":[" + section("s1", 1, 1, "{\"id\":\"f1\"}") + "]}"));
        assertNull(FaqParser.parse("{}"));
    }
}
