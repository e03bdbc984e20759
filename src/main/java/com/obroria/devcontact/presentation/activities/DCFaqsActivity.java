/*
 * Shows FAQ screens chosen by launch extras once device registration is settled. onCreate
 * initialises the database, reads the extras, and calls checkRegistration only when a network is
 * available, so showContent runs only through the base class flow. showContent picks a search
 * list, the section list, a single FAQ's detail or one section's FAQ list, and adds it through
 * showFragment under the tag "Faqs". onBackPressed inspects the top back stack entry to decide
 * whether to close a list, pop a detail or finish. A permission result with request code 253
 * retries the registration check.
 */
package com.obroria.devcontact.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DatabaseInitializer;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.presentation.fragments.FaqDetailFragment;
import com.obroria.devcontact.presentation.fragments.FaqListFragment;
import com.obroria.devcontact.presentation.fragments.FaqSearchListFragment;
import com.obroria.devcontact.presentation.fragments.FaqSectionListFragment;

public class DCFaqsActivity extends BaseRegistrationActivity {

    /**
     * These defaults apply when the intent has no extras; Bundle.getString yields null for a
     * missing key, which showContent checks for.
     */
    private boolean showAllFaqs = false;
    private String sectionId = "";
    private String faqId = "";
    private boolean supportMode = false;
    private int requestCode = 2345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseInitializer.initialize(getApplicationContext());

        setContentView(AppResources.Layouts.activityLayout);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null)
        {
            showAllFaqs = bundle.getBoolean("showAllFaqs");
            sectionId = bundle.getString("sectionID");
            faqId = bundle.getString("faqID");
            supportMode = bundle.getBoolean("support");
        }

        // Without a connection nothing calls checkRegistration, so no fragment is shown from here.
        if(CommonUtils.isNetworkAvailable(this))
        {
            checkRegistration();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the default transition when an existing instance receives a new intent.
        overridePendingTransition(AppResources.Anims.exitAnim,AppResources.Anims.newIntentAnim);
    }

    @Override
    public final void showContent() {
        // Checks run in order: showAllFaqs beats any id, and faqId is consulted only when
        // sectionId is null or empty. For example, sectionID "" with faqID "f1" opens that FAQ's
        // detail.
        if(showAllFaqs)
        {
            showFragment(new FaqSearchListFragment(), AppResources.Ids.fragmentContainer, "Faqs", false);
        }
        else if(sectionId == null || sectionId.isEmpty())
        {
            if(faqId == null || faqId.isEmpty())
            {
                Log.i("DCSectionListFragment ", "Loading ...");
                showFragment(new FaqSectionListFragment(), AppResources.Ids.fragmentContainer, "Faqs", true);
            }
            else
            {
                Bundle bundle = new Bundle();
                // Looked up in the local database; a null result only logs an error and adds no
                // fragment.
                DCFaqBO faqBO = FaqDbHandler.getInstance().getFaqById(faqId);

                if (faqBO != null) {
                    bundle.putSerializable("faqBO", faqBO);
                    bundle.putString("detail", faqBO.getDescription());
                    bundle.putString("psTitle", "");
                    bundle.putString("faqID", faqBO.getFaqId());
                    bundle.putBoolean("support", supportMode);
                    showFragment(FaqDetailFragment.newInstance(bundle), AppResources.Ids.fragmentContainer, "Faqs", true);
                }
                else
                {
                    Log.e("Faqs", "No Faqs found with id = "+faqId);
                }
            }

        }
        else
        {
            Bundle bundle = new Bundle();
            // The section is looked up by id and its FAQ list is passed whole to the fragment as a
            // serializable.
            bundle.putSerializable("listFaqs", FaqDbHandler.getInstance().getSection(sectionId).getFaqs());
            bundle.putString("sectionTitle", "");

            showFragment(FaqListFragment.newInstance(bundle), AppResources.Ids.fragmentContainer, "Faqs", false);
        }
    }

    /**
     * When skipAnim is true, custom enter, exit and pop animations are set on the transaction;
     * when false, none are set. The tag also becomes the back stack entry name, which
     * onBackPressed relies on to find the fragment again.
     */
    public final void showFragment(Fragment fragment,int containerId, String tagName,boolean skipAnim){
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // A fragment that is already added is only shown again, not added a second time.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(containerId, fragment, tagName);

            }
            if(skipAnim){
                fragmentTransaction.setCustomAnimations(AppResources.Anims.enterAnim, AppResources.Anims.exitAnim, AppResources.Anims.exitAnim, AppResources.Anims.popEnterAnim);
            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.addToBackStack(tagName);
            fragmentTransaction.commit();
        }catch (Exception e){
            Log.i("Exception ", String.valueOf(e));
        }
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(AppResources.MenuRes.faqsMenu, menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        FragmentManager fManager = getSupportFragmentManager();
        Fragment fragment = null;
        if( fManager.getBackStackEntryCount() > 0)
        {
            // The entry name is the tag given to addToBackStack, so it finds the fragment on top
            // of the stack.
            String fragTag = fManager.getBackStackEntryAt(fManager.getBackStackEntryCount() -1).getName();
            fragment = fManager.findFragmentByTag(fragTag);
        }
        // A list fragment handles its own closing; otherwise a detail with at least one entry
        // below it is popped, and anything else finishes the activity.
        if (fragment != null && fragment instanceof FaqListFragment) {
            ((FaqListFragment) fragment).closeFragment();
        }
        else if(fragment != null && fragment instanceof FaqDetailFragment && fManager.getBackStackEntryCount() > 1) {
            fManager.popBackStack();
        }
        else {
            // Finishes with the close animations instead of popping the remaining back stack
            // entries.
            super.finish();
            overridePendingTransition(AppResources.Anims.closeEnterAnim, AppResources.Anims.closeExitAnim);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 253 is acted on, repeating the same network-gated registration check
        // as onCreate.
        if(requestCode==253){
                if (CommonUtils.isNetworkAvailable(this)) {
                    checkRegistration();
                }
        }
    }
}
