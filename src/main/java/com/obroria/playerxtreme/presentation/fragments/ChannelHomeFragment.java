/*
 * Hosts three tabbed pages (library, phone, network) in a ViewPager whose ChannelPagerAdapter
 * creates each page fragment on demand and caches it in a field that this class also reads. Tab
 * buttons switch pages, with a short lock against repeated clicks. The page-change listener
 * restyles the tabs, swaps the activity menu and resumes the page that was selected. Messages,
 * back presses and content refreshes are passed to whichever page is current, which is looked up
 * through the adapter's getItem. Swipe-to-refresh rescans video files into the inherited adapter.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import xmw.app.playerxtreme.R;

/**
 * Uses state inherited from MediaBrowserFragment (context, adapter, swipeRefreshLayout,
 * startFolder, currentFolder); context is cast to FileManagerActivity or BaseActivity throughout.
 */
public final class ChannelHomeFragment extends MediaBrowserFragment {

    ImageView libraryUnderline, phoneUnderline, networkUnderline;
    Button phoneTabButton, libraryTabButton, networkTabButton;
    /**
     * Page fragments stay null until the pager adapter's getItem first builds them, so every use
     * outside the adapter checks for null or needs that page to exist already.
     */
    private PhoneFragment phoneFragment = null;
    private LibraryFragment libraryFragment = null;
    private NetworkFragment networkFragment = null;
    ViewPager viewPager = null;
    private ChannelPagerAdapter pagerAdapter = null;
    // Tab buttons are ignored for a short time after each click
    boolean tabSwitchEnabled = true;
    /**
     * Posted 200 ms after an accepted tab click to allow clicks again.
     */
    Runnable reenableTabSwitch = new Runnable() {
        @Override
        public void run() {
            tabSwitchEnabled = true;
        }
    };

    public static ChannelHomeFragment newInstance() {
        return new ChannelHomeFragment();
    }

    @Override
    protected void refreshList(boolean populateList) {
        // populateList is ignored here; this only asks the inherited adapter to redraw on the UI
        // thread.
        adapter.refreshOnUiThread();
    }

    /**
     * Expects the pager adapter to have created the library fragment already. The dialog's
     * callback is a LibraryItemListener bound to that instance.
     */
    public final void showAddFolderDialog() {
        AddFolderDialog.newInstance(null, new LibraryItemListener(libraryFragment)).show(libraryFragment.getFragmentManager(), "AddFolderDialog");
    }
    public void startLibrarySelection() {
        // Does nothing if the library page has not been created yet.
        if(libraryFragment != null) libraryFragment.setSelectionMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_channel_home, container, false);
        viewPager = view.findViewById(R.id.vp_channel);
        // With three pages, a limit of 2 keeps every page alive from any position; from page 0,
        // pages 1 and 2 are both within reach.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ((FileManagerActivity) context).setActionBarTitle("LIBRARY");
        libraryTabButton = view.findViewById(R.id.btn_library);
        libraryUnderline = view.findViewById(R.id.library_underline);
        libraryTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If clicks come at 0 ms, 150 ms and 250 ms, the first switches pages and clears
                // the flag, the second is ignored, and the third is accepted once
                // reenableTabSwitch has run at 200 ms.
                if(tabSwitchEnabled) {
                    tabSwitchEnabled = false;
                    new Handler().postDelayed(reenableTabSwitch,200);
                    viewPager.setCurrentItem(0);
                }
            }
        });

        // The same 200 ms lock as the library tab, moving to page 1.
        phoneTabButton = view.findViewById(R.id.btn_phone);
        phoneUnderline = view.findViewById(R.id.phone_underline);
        phoneTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tabSwitchEnabled) {
                    tabSwitchEnabled = false;
                    new Handler().postDelayed(reenableTabSwitch,200);
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // The same 200 ms lock, moving to page 2.
        networkTabButton = view.findViewById(R.id.btn_network);
        networkUnderline = view.findViewById(R.id.network_underline);
        networkTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tabSwitchEnabled) {
                    tabSwitchEnabled = false;
                    new Handler().postDelayed(reenableTabSwitch,200);
                    viewPager.setCurrentItem(2);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is library, 1 is phone, and any other position is network. Each
                // branch gives one button the selected colour, shows one underline and calls that
                // page's onResume directly, because changing pages does not change the fragment
                // lifecycle.
                if(position ==0) {
                    networkTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryTabButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    phoneTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryUnderline.setVisibility(View.VISIBLE);
                    phoneUnderline.setVisibility(View.GONE);
                    networkUnderline.setVisibility(View.GONE);
                    ((BaseActivity) context).showLocalMenu();
                    if(libraryFragment != null) libraryFragment.onResume();
                }
                else if(position == 1) {
                    networkTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    phoneTabButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    ((BaseActivity) context).showLocalMenu();
                    libraryUnderline.setVisibility(View.GONE);
                    phoneUnderline.setVisibility(View.VISIBLE);
                    networkUnderline.setVisibility(View.GONE);
                    if(phoneFragment != null) phoneFragment.onResume();
                }
                else {
                    networkTabButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    libraryTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    phoneTabButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    ((BaseActivity) context).showNetworkMenu();
                    libraryUnderline.setVisibility(View.GONE);
                    phoneUnderline.setVisibility(View.GONE);
                    networkUnderline.setVisibility(View.VISIBLE);
                    if(networkFragment != null) networkFragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    public final void selectFirstTab() {
        // Scrolls smoothly; if the page changes, onPageSelected runs and restyles the tabs.
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Sets both the start and current folder to a "Videos" folder at
     * StoragePaths.dataPath.
     */
    @Override
    public void initFolders() {
        startFolder = new Folder("Videos", StoragePaths.dataPath);
        currentFolder = startFolder;
    }
    public int getCurrentTab() {
        // Before onCreateView has run, the library tab (0) is reported.
        if(viewPager!=null) return viewPager.getCurrentItem();
        return 0;
    }
    @Override
    public void onMessage(String msg) {
        // The page is fetched through getItem, which can replace a cached page that is detached.
        // The cast expects every page to be a BaseFragment.
        Fragment fragment = getCurrentFragment();
        if(fragment!=null) ((BaseFragment) fragment).onMessage(msg);
    }
    @Override
    public void onBackNavigated() {
        Fragment fragment = getCurrentFragment();
        if(fragment!=null) ((BaseFragment) fragment).onBackNavigated();
    }

    @Override
    protected void setupSwipeRefresh() {

        // Rescans video files through MediaLibrary and pushes them to the inherited adapter. The
        // spinner is stopped after a fixed 500 ms, not when the scan finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
                adapter.setItems(MediaLibrary.getInstance().scanVideoFiles(context));
                adapter.refreshOnUiThread();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((FileManagerActivity) activity).setActionBarTitle("LIBRARY");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the visible page 200 ms after this fragment resumes, reading the pager's current
        // item at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               resumeCurrentFragment();
            }
        }, 200);

    }

    @Override
    public void releaseBrowser () {
        if(networkFragment!=null) {
            networkFragment.releaseBrowser();
        }

    }

    @Override
    public Fragment getCurrentFragment() {
        // Goes through the adapter, so it returns the cached page or a new one if the cached page
        // has lost its activity or host.
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }
    private void resumeCurrentFragment() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if(fragment!=null) fragment.onResume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change runs onResume on the visible page again.
        resumeCurrentFragment();
    }
    /**
     * Handles a back press for the current tab and returns false when nothing was consumed. On the
     * library tab, selection mode is closed first; otherwise, if the child back stack has entries,
     * the browse fragment tagged "LibraryBrowse" goes up one folder, and it is popped only when it
     * is already at its root folder. The phone tab pops its child back stack, and the network tab
     * defers to its own handleBack.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                if (libraryFragment != null && libraryFragment.isSelectionMode()) {
                    libraryFragment.setSelectionMode(false);
                    libraryFragment.refreshAdapter();
                    handled = true;
                } else if (libraryFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    if (!((LibraryBrowseFragment) libraryFragment.getChildFragmentManager().findFragmentByTag("LibraryBrowse")).navigateUp()) {
                        libraryFragment.getChildFragmentManager().popBackStack();
                    }
                    handled = true;
                }

            } else if (viewPager.getCurrentItem() == 1) {
                if (phoneFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    // The immediate pop means the onResume call that follows already sees the
                    // state after the pop.
                    phoneFragment.getChildFragmentManager().popBackStackImmediate();
                    phoneFragment.onResume();
                    handled = true;
                }
            }
            else {
                handled = networkFragment.handleBack();
            }
        }
        return handled;
    }
    @Override
    public void refreshContent() {
        super.refreshContent();
        // Runs the inherited refresh first, then refreshes the page that is showing.
        BaseFragment fragment = (BaseFragment) getCurrentFragment();
        if(fragment!=null) fragment.refreshContent();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Detach", "Detach");
    }

    /**
     * The page list is fixed by getCount at 3. getItem fills the outer class's page fields, so
     * this must stay a non-static inner class.
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The cached instance is reused unless it is null or has no activity or host.
                    // In that case a new one is built and stored, so the field always points to
                    // the latest page instance.
                    if(libraryFragment == null || libraryFragment.getActivity() == null || libraryFragment.getHost() == null) libraryFragment = LibraryFragment.newInstance();
                    return libraryFragment;
                case 1:
                    if(phoneFragment == null || phoneFragment.getActivity() == null || phoneFragment.getHost() == null) phoneFragment = PhoneFragment.newInstance();
                    return phoneFragment;
                case 2:
                    if(networkFragment == null || networkFragment.getActivity() == null || networkFragment.getHost() == null ) networkFragment = NetworkFragment.newInstance();
                    return networkFragment;
            }
            // Only positions 0 to 2 produce a page.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are built from the position, so position 0 becomes "OBJECT 1" and position 2
            // becomes "OBJECT 3".
            return "OBJECT " + (position + 1);
        }


    }

}
