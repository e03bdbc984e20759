/*
 * Base class for the file-manager screens. It keeps the Context handed over in onAttach and a root
 * layout looked up by id. It adds child pages into a container view through the child fragment
 * manager, putting each one on the back stack so that back navigation pops it. Subclasses must
 * implement refreshContent. onVisible, onMessage and onBackNavigated are empty hooks that
 * subclasses may override.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import xmw.app.playerxtreme.R;

public abstract class BaseFragment extends Fragment {

    protected Context context = null;
    protected LinearLayout rootLayout = null;
    private FragmentTransaction transaction = null;

    /**
     * Call this only after the view is inflated; if the layout has no view with this id,
     * rootLayout stays null and setRootVisibility does nothing.
     */
    public final void bindRootLayout(View parent) {
        rootLayout = parent.findViewById(R.id.ll_root);
    }

    public final void setRootVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    public final void showRoot() {
        setRootVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the stored transaction. The new page is added on top of any earlier child
     * in the container rather than replacing it, and its back stack entry has no name.
     */
    public final void addChildFragment(Fragment fragment, String tag) {
        transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rlt_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onVisible() {
    }


    /**
     * Uses the activity's fragment manager, not this fragment's child manager, and treats the top
     * back stack entry's name as a fragment tag. Returns null before onAttach or when that stack
     * is empty. The attached context must be a FileManagerActivity.
     */
    public Fragment getCurrentFragment() {
        if (context == null)
            return null;
        FragmentManager manager = ((FileManagerActivity) context).getSupportFragmentManager();
        int backStackEntryCount = manager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            String backStackEntryName = manager.getBackStackEntryAt(backStackEntryCount - 1).getName();
            return manager.findFragmentByTag(backStackEntryName);
        }
        return null;
    }

    public void onMessage(String message){}

    public void onBackNavigated(){}

    /**
     * A child page was closed by its header's back button: the root shows again.
     */
    public void onChildFragmentClosed() {
        showRoot();
    }

    public abstract void refreshContent();

}
