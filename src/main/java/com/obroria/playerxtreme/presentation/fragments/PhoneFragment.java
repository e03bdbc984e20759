/*
 * Shows the device's media groups as a folder grid and passes refresh, message and back events to
 * whichever child page is on top of its child back stack. When onResume finds no child page open,
 * it sets the activity's action bar and starts an AsyncTask. That task fills mediaList in
 * doInBackground, then onPostExecute builds the grid layout and a FolderGridAdapter that is given
 * the child fragment manager. If a child page is open, only that page is resumed and the grid is
 * not reloaded. On detach, the support Fragment's private child manager field is cleared by
 * reflection.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.FolderGridAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

import xmw.app.playerxtreme.R;

public final class PhoneFragment extends BaseFragment {

    AsyncTask loadTask = null;
    ArrayList<MediaGroup> mediaList = null;
    ProgressBar loadingIndicator = null;
    FolderGridAdapter adapter = null;
    GridLayoutManager layoutManager = null;
    RecyclerView recyclerView = null;

    private RelativeLayout header = null;
    private Handler handler=new Handler();
    /**
     * Holds the mChildFragmentManager field of the support Fragment class, or null when the lookup
     * failed; in that case onDetach skips the reset.
     */
    private static final Field childFragmentField;

    // The child fragment manager is cleared on detach so a re-attached fragment gets a fresh one.
    static  {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("CHILD MANAGER FIX", "Error getting mChildFragmentManager field", e);
        }
        childFragmentField = f;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Log.i("Detach","Phone Detached");
        if (childFragmentField!=null)
        {
            // A failure here is only logged, and the detach still completes.
            try {
                childFragmentField.set(this,null);
            } catch (Exception e)
            {
                Log.e("CHILD MANAGER FIX", "Error setting mChildFragmentManager field", e);
            }
        }
    }



    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    /**
     * Guarded because onPostExecute can run after the fragment has left its activity, or before
     * the view and its spinner exist.
     */
    public final void setLoadingVisible(int visibility) {
        if (getActivity() != null && loadingIndicator != null) {
            loadingIndicator.setVisibility(visibility);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_phone_fragment, container, false);
        loadingIndicator = view.findViewById(R.id.loading_indicator_phone);
        // Tints the indeterminate spinner with the accent color. This reads context, which
        // onAttach sets before the view is created.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        recyclerView = view.findViewById(R.id.rv_media_folders);
        header = view.findViewById(R.id.header);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With a child page on top, only that page's onResume is called and the grid keeps its old
        // data; otherwise the grid is loaded again from scratch.
        Fragment fragment = getCurrentChildFragment();
        if(fragment != null){
            fragment.onResume();
        }else{
            if (context != null){
                ((FileManagerActivity) context).setActionBarTitle("PHONE");
                ((FileManagerActivity) context).setBackButtonEnabled(false);
                ((FileManagerActivity) context).setMenuVisible(false);
                ((FileManagerActivity) context).invalidateOptionsMenu();
            }

            // Cancels a previous load that is still running, so its onPostExecute does not run.
            // Its doInBackground may still finish and assign mediaList.
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new AsyncTask() {

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    setLoadingVisible(View.VISIBLE);
                }

                @Override
                protected final Object doInBackground(Object[] objects) {
                    // Runs off the main thread and writes the shared field mediaList, which
                    // onPostExecute then reads on the main thread.
                    mediaList = MediaLibrary.getInstance().getMediaGroups(context);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (context != null) {
                        // Example: a normal screen gets 3 columns, and a screen that DisplayUtils
                        // reports as large gets 5.
                        int columns = 3;
                        if (DisplayUtils.isLargeScreen(context)) {
                            columns = 5;
                        }
                        // This anonymous subclass always allows vertical scrolling.
                        layoutManager = new GridLayoutManager(context, columns) {

                            @Override
                            public boolean canScrollVertically() {
                                return true;
                            }

                        };
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        // Every load creates a new layout manager and adapter, replacing the ones
                        // from the previous load.
                        adapter = new FolderGridAdapter(context, mediaList,getChildFragmentManager());
                        recyclerView.setAdapter(adapter);

                    }
                    // If context was null during this load, no new adapter was built and the
                    // adapter from an earlier load, if any, is the one reloaded.
                    setLoadingVisible(View.GONE);
                    if(adapter != null)
                        adapter.reloadOnUiThread();
                }
            };
            loadTask.execute();
        }

    }

    @Override
    public final void refreshContent() {
        Fragment fragment = getCurrentChildFragment();
        if(fragment != null){
            ((BaseFragment) fragment).refreshContent();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Same lookup as getCurrentFragment in BaseFragment, but against this fragment's child
     * manager. It relies on the back stack entry name matching a fragment tag and returns null
     * when the stack is empty.
     */
    private Fragment getCurrentChildFragment(){
        int backStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        if(backStackEntryCount > 0){
            String backStackEntryName = getChildFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
            return  getChildFragmentManager().findFragmentByTag(backStackEntryName);
        }
        return null;
    }

    /**
     * Messages reach only a top child that is a VideoListFragment; other child pages and the grid
     * itself ignore them.
     */
    @Override
    public final void onMessage(String message) {
        super.onMessage(message);
        FragmentManager manager = getChildFragmentManager();
        int backStackEntryCount = manager.getBackStackEntryCount();
        if(backStackEntryCount > 0){
            String backStackEntryName = manager.getBackStackEntryAt(backStackEntryCount - 1).getName();
            Fragment fragment = manager.findFragmentByTag(backStackEntryName);
            if(fragment instanceof VideoListFragment ) {
                ((VideoListFragment) fragment).onMessage(message);
            }
        }

    }

    @Override
    public final void onBackNavigated() {
        super.onBackNavigated();
        Fragment fragment = getCurrentChildFragment();
        if(fragment instanceof VideoListFragment){
            ((VideoListFragment) fragment).onBackNavigated();
        }
    }
}
