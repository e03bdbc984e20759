/*
 * Presents a given list of audio media on two swipeable pages, one grouped by album and one of
 * songs, and lets a pull-to-refresh gesture reload both. setMedia supplies the list and title,
 * which survive recreation through the saved state. loadMedia runs from onViewCreated, onRefresh
 * and refreshContent: it sorts the list by album on a background thread, then refills both
 * MediaGroupAdapters on the UI thread. Tapping an album stacks an AlbumFragment with that group's
 * tracks on the back stack. Tapping a song publishes its group to StoragePaths.mediaList and plays
 * it from index 0. The touch and scroll listeners share refreshLayout to keep a refresh from
 * starting mid-drag or mid-list.
 */
package com.obroria.playerxtreme.presentation.audio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.logic.MediaScanner;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaComparators;
import com.obroria.playerxtreme.presentation.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class AudioLibraryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ArrayList<MediaWrapper> mediaList;
    private MediaGroupAdapter albumsAdapter, songsAdapter;
    private MediaScanner library;
    private ViewPager pager;
    private SwipeRefreshLayout refreshLayout;
    private String title;
    Handler handler = new Handler(Looper.getMainLooper());


        /**
         * Keeps the caller's list itself; loadMedia later sorts this same list in place.
         */
        public void setMedia(ArrayList<MediaWrapper> mList, String title){
            mediaList = mList;
            this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both adapters are created and prepared here, before onCreateView attaches them to the
        // two lists.
        albumsAdapter = new MediaGroupAdapter(getActivity(), MediaWrapper.TYPE_AUDIO);
        songsAdapter = new MediaGroupAdapter(getActivity(),MediaWrapper.TYPE_AUDIO);

        songsAdapter.prepare();
        albumsAdapter.prepare();

        library = MediaScanner.getInstance();

        // A recreated fragment takes its list and title from the saved state; on first creation
        // the values from setMedia stand.
        if(savedInstanceState != null)
                setMedia(savedInstanceState.<MediaWrapper>getParcelableArrayList("list"), savedInstanceState.getString("title"));
    }

    @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMedia();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.audio_albums_songs, container, false);

        ListView albums = (ListView)v.findViewById(R.id.albums);
        ListView songs = (ListView)v.findViewById(R.id.songs);

        List<ListView> viewList = Arrays.asList(albums, songs);
        String[] titleList = {getString(R.string.albums), getString(R.string.songs)};

        pager = (ViewPager) v.findViewById(R.id.pager);
        // With two pages, a limit of one keeps the other page's list built while either is shown.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new MediaPagerAdapter(viewList, titleList));
        pager.setOnTouchListener(touchListener);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.sliding_tabs);
        // The tabs take their labels from titleList through the pager adapter, in the same order
        // as viewList.
        tabLayout.setupWithViewPager(pager);

        songs.setAdapter(songsAdapter);
        albums.setAdapter(albumsAdapter);
        songs.setOnItemClickListener(songClickListener);
        albums.setOnItemClickListener(albumClickListener);

        registerForContextMenu(albums);
        registerForContextMenu(songs);
        refreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);
        songs.setOnScrollListener(scrollListener);
        albums.setOnScrollListener(scrollListener);

        getActivity().setTitle(title);

        return v;
    }

    @Override
        public void onRefresh() {
        loadMedia();
    }

    @Override
    public void refreshContent() {
        loadMedia();
    }

    /** Takes the album shown over the lists off the back stack. */
    @Override
    public void onVisible() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
        public void onSaveInstanceState(Bundle outState){
        outState.putParcelableArrayList("list", mediaList);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Refresh is allowed only while the first row is visible, so pulling down
                        // partway through a list scrolls it instead of reloading.
                        refreshLayout.setEnabled(firstVisibleItem == 0);
                }
        };

        AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tracks grouped under the tapped album row; the first track's album
                        // title becomes the new fragment's title.
                        ArrayList<MediaWrapper> tracks = albumsAdapter.getMediaList(position);

                        AlbumFragment frag = new AlbumFragment();
                        frag.setMedia(tracks, ExternalPlayerLauncher.getAlbumTitle(context,tracks.get(0)));
                       // The album view is added over the library content rather than replacing
                       // it, with fade and slide animations for entry and pop.
                       FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                           .setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay, R.anim.stay,R.anim.anim_fade_out_slide)
                          .add(R.id.rlt_audio_content, frag, "AlbumSecondaryFragment");
                 // Back-stack entry under the same tag, so Back removes the album view and reveals
                 // the lists again.
                 ft.addToBackStack("AlbumSecondaryFragment");
                  ft.commit();
                }
        };

        AdapterView.OnItemClickListener songClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's group list is published to the shared
                        // StoragePaths.mediaList, and that group is then played from its first
                        // item.
                        StoragePaths.mediaList = songsAdapter.getMediaList(position);
                        ExternalPlayerLauncher.play(context, songsAdapter.getMediaList(position),0);
                }
        };

        private View.OnTouchListener touchListener = new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        // keep swipe-to-refresh off while the pager is being dragged
                        refreshLayout.setEnabled(false);
                        // Every touch first disables refresh; only ACTION_UP turns it back on, so
                        // it stays off for the whole drag.
                        switch (event.getAction()){
                                case MotionEvent.ACTION_UP: {
                                        refreshLayout.setEnabled(true);
                                        break;
                                }
                        }
                        // Returning false leaves the event unconsumed, so the pager still handles
                        // the swipe.
                        return false;
                }
        };

        private void loadMedia(){
                // Runs only once a list has been supplied and the fragment is attached.
                if (null != mediaList && null != getActivity()) {
                        // The activity is captured up front so the posted UI callback uses it
                        // without calling getActivity again.
                        final Activity activity = getActivity();

                        PlayerExtremeApp.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                        // Sorts mediaList in place off the UI thread, one load at a
                                        // time. The grouping below follows this album order, and
                                        // the list saved in onSaveInstanceState keeps it too.
                                        synchronized (mediaList) {
                                                Collections.sort(mediaList, MediaComparators.albumComparator);
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        // Emptied right before the fill so it starts
                                                        // from nothing, even when two loads overlap.
                                                        albumsAdapter.clearItems();
                                                        songsAdapter.clearItems();
                                                        // Each wrapper is added to both adapters under its
                                                        // album title, in the album order produced by the
                                                        // sort.
                                                        for(int i = 0; i < mediaList.size(); i++){
                                                                MediaWrapper mw = mediaList.get(i);
                                                                albumsAdapter.addItem(ExternalPlayerLauncher.getAlbumTitle(activity, mw), null, mw, null);
                                                                songsAdapter.addMedia(ExternalPlayerLauncher.getAlbumTitle(activity, mw), mw);
                                                        }
                                                        // After both adapters are filled their rows are
                                                        // refreshed, and then the pull-to-refresh spinner is
                                                        // stopped.
                                                        songsAdapter.update();
                                                        albumsAdapter.notifyDataSetChanged();
                                                        refreshLayout.setRefreshing(false);
                                                }
                                        });
                                }
                        });
                }
        }
}
