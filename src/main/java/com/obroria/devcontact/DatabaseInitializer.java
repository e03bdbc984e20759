/*
 * Sets up the local ActiveAndroid database for four model classes, then puts the stored
 * preferences into their starting state and marks the store initialized. It must run before the
 * model tables are queried, since ActiveAndroid has to be initialized first.
 */
package com.obroria.devcontact;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.bo.DCFaqTagBO;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.PreferenceStore;

/**
 * 
 * Initializes the ActiveAndroid database and resets the stored preferences.
 */
public final class DatabaseInitializer {
    public static void initialize(Context context) {
        Configuration.Builder builder = new Configuration.Builder(context);
        
        //register the model classes so their tables get created
        builder.addModelClasses(DCFaqBO.class);
        builder.addModelClasses(DCFaqSectionBO.class);
        builder.addModelClasses(DCFaqTagBO.class);
        builder.addModelClasses(DCMessageBO.class);
        
        // ActiveAndroid compares this number with the one in the existing database file, so it
        // must be raised when the schema of the registered models changes.
        builder.setDatabaseVersion(4);
       
        builder.setDatabaseName("dc.db");
       
       
        ActiveAndroid.initialize(builder.create());

        //reset the prefill text
        PreferenceStore.getInstance()
                .savePrefillText(context, "");
        PreferenceStore.saveAfterContactUsScreen(context, "FAQS");
        // The hide-email and hide-name settings are cleared only when no user email is stored; the
        // resets below run on every call.
        if (PreferenceStore.getCurUserEmail(context).isEmpty()) {
            PreferenceStore.clearHideEmail(context);
            PreferenceStore.clearHideName(context);
        }
        PreferenceStore.clearRequireEmail(context);
        PreferenceStore.clearHideNameAndEmail(context);
        PreferenceStore.setContactUsEnabled(context);
        
         // Marked last, so an exception in any earlier step leaves the store unmarked.
         PreferenceStore.getInstance()
         .markInitialized(context);
        
    }
}
