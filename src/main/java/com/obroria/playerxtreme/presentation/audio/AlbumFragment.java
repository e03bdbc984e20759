/*
 * Shows one album's tracks as a list under its cover and hands playback to ExternalPlayerLauncher,
 * either for one tapped track or for the whole album from its first track. The caller supplies the
 * tracks and title through setMedia before the fragment is added. onSaveInstanceState writes them
 * under "list" and "title", and onCreate reads them back, so a recreated fragment has them before
 * its adapter is built. onViewCreated then reloads the adapter from mediaList each time the view
 * is made.
 */
package com.obroria.playerxtreme.presentation.audio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.utils.CoverHelper;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.presentation.fragments.BaseFragment;

import java.util.ArrayList;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class AlbumFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
		private MediaListAdapter adapter;
		private ArrayList<MediaWrapper> mediaList;
		private String title;
		
		Handler handler = new Handler(Looper.getMainLooper());
		
		@Override
		public void onCreate(Bundle savedInstanceState){
				super.onCreate(savedInstanceState);

				// On recreation the saved list and title replace whatever setMedia supplied; on
				// first creation the values from setMedia stand.
				if(savedInstanceState != null)
						setMedia(savedInstanceState.<MediaWrapper>getParcelableArrayList("list"), savedInstanceState.getString("title"));
				// Built once from mediaList; a null list leaves the adapter empty, since setTracks
				// ignores null and getCount then returns 0.
				adapter = new MediaListAdapter(getActivity(), mediaList);
		}

		@Override
		public void onDestroy(){
				super.onDestroy();
		}

		/**
		 * Keeps the caller's list itself, not a copy, and MediaListAdapter.setTracks later sorts
		 * that same list in place by track order.
		 */
		public void setMedia(ArrayList<MediaWrapper> mList, String title){
				mediaList = mList;
				this.title = title;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View v = inflater.inflate(R.layout.audio_album, container, false);
				
				v.findViewById(R.id.album_play).setOnClickListener(this);
				
				ListView songsList = (ListView) v.findViewById(R.id.songs);
				songsList.setAdapter(adapter);
				songsList.setOnItemClickListener(this);

				ImageView coverView = (ImageView) v.findViewById(R.id.album_cover);
				// The cover comes from the first track only, and only when a container is given;
				// otherwise the layout's own image stays.
				if(null != container) {
						Bitmap cover = CoverHelper.getCover(container.getContext(), mediaList.get(0));
						if(null != cover)
								coverView.setImageBitmap(cover);
				}
				coverView.setOnClickListener(this);
				getActivity().setTitle(title);
				
				return v;
		}
		
		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				// Reloads the adapter's copy from mediaList on every new view, which re-sorts
				// mediaList by track order.
				if(null != mediaList){
						adapter.clearTracks();
						adapter.setTracks(mediaList);
				}
		}
		
		public void onSaveInstanceState(Bundle outState){
				outState.putParcelableArrayList("list", mediaList);
				outState.putString("title", title);
				super.onSaveInstanceState(outState);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexing mediaList by row position lines up with the rows because setTracks
				// sorted this same list in place before copying it.
				ExternalPlayerLauncher.play(context, mediaList.get(position));
		}

		@Override
		public void onClick(View v) {

				switch(v.getId()) {
						case R.id.album_play:
								// Publishes a copy of the album to the shared
								// StoragePaths.mediaList before playback starts at index 0.
								StoragePaths.mediaList = new ArrayList<>(mediaList);
								ExternalPlayerLauncher.play(context, mediaList, 0);
								break;
				}
		}

		@Override
		public void refreshContent() {
				// nothing to refresh here
		}
}
