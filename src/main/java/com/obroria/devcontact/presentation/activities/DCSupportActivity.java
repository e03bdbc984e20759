/*
 * Support screen that runs the registration check unconditionally in onCreate, with no network
 * test. Once registered, showContent opens a new issue form when no topic id is stored, or the
 * conversation for the stored topic, built from the launching intent's extras. Back closes an open
 * conversation fragment and then always finishes.
 */
package com.obroria.devcontact.presentation.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DatabaseInitializer;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.fragments.ConversationFragment;
import com.obroria.devcontact.presentation.fragments.IssueFormFragment;

public class DCSupportActivity extends BaseRegistrationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Called before checkRegistration, since showContent can run synchronously from it for a
        // registered device.
        DatabaseInitializer.initialize(getApplicationContext());


		setContentView(AppResources.Layouts.activityLayout);
        checkRegistration();
		
	}

	@Override
	protected final void showContent() {
        PreferenceStore prefStore = PreferenceStore.getInstance();
        String topicId = prefStore.getTopicId(DCSupportActivity.this);

        // An empty topic id means no conversation exists yet, so the user starts one through the
        // issue form.
        if(topicId.isEmpty()) {
            showFragment(new IssueFormFragment(), AppResources.Ids.fragmentContainer, "NewConversation");
        }
        else
        {
            showFragment(ConversationFragment.newInstance(getIntent().getExtras()), AppResources.Ids.fragmentContainer, "Conversation");
        }
	}

    public final void showFragment(Fragment fragment,int containerId, String tagName){
        try {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // An already-added fragment is only shown again; the tag is also the back stack name.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(containerId, fragment, tagName);

            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.addToBackStack(tagName);
            fragmentTransaction.commit();
        }catch (Exception e){
            Log.i("Exception ", String.valueOf(e));
        }
    }



	@Override
	public void onBackPressed() {
		FragmentManager fManager = getSupportFragmentManager();
        // Looked up by the tag used in showContent, so it is found only if a conversation was
        // shown.
        Fragment fragment = fManager.findFragmentByTag("Conversation");
		if (fragment != null && fragment instanceof ConversationFragment) {
			((ConversationFragment) fragment).close();
		}
        // Runs in every case, after any conversation close, so the back stack is never popped
        // here.
        super.finish();
        overridePendingTransition(AppResources.Anims.closeEnterAnim, AppResources.Anims.closeExitAnim);
	}


}
