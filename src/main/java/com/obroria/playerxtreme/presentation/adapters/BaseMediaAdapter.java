/*
 * Serves as a shared base for RecyclerView adapters over a list of Item objects: subclasses supply
 * the views, and this class answers the item menu actions. Menu callbacks read the shared items
 * list by position and build an intent or a MediaWrapper playlist. They hand it to the system or
 * to ExternalPlayerLauncher, and when a playlist is played StoragePaths.mediaList is replaced by
 * the matching items in the same order. reloadItems sorts items in place, either by the saved
 * preferences or, when sortByRecent is set, by access date, then posts notifyDataSetChanged to the
 * activity's UI thread. Sorting and the selection lookup lock on the items list object, and
 * onMediaFileSelected needs setItems or assignItems to have run first.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DateComparator;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.popup.BrowseListener;
import com.obroria.playerxtreme.presentation.popup.MediaFileListener;
import com.obroria.playerxtreme.presentation.popup.ItemMenuListener;
import com.obroria.playerxtreme.presentation.views.ThumbnailTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

public abstract class BaseMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		MediaFileListener, ItemMenuListener {
	
	/**
	 * Null until setItems or assignItems runs; every position-based callback indexes into this
	 * list, so positions refer to its order after the last reloadItems.
	 */
	protected  List<Item> items = null;
	protected  BrowseListener tapListener = null;
	/**
	 * When true, reloadItems ignores the saved preferences and sorts descending by access date
	 * with no folder grouping.
	 */
	protected  boolean sortByRecent = false;
	/**
	 * Used to start activities, read preferences and feed Picasso; refreshOnUiThread casts it to
	 * FileManagerActivity, so it must be one for that call.
	 */
	protected  Context context = null;
	/**
	 * Set once by markDataLoaded and never cleared in this class.
	 */
	private boolean dataLoaded  = false;
	
	
	/**
	 * This method sets the OnItemTap Listener for the {@link BaseMediaAdapter} class
	 * @param onItemTap
	 */
	  public void setOnItemTapListener ( BrowseListener onItemTap ) {
		this.tapListener = onItemTap;
	}
	
	/**
	 * This method is used to check whether the list holds an item at the provided position.
	 * @param position : The position of the item in the list to be checked
	 */
	  public boolean isValidPosition ( int position ) {
		// True only when the list exists, position is below its size and the entry there is
		// non-null.
		return ( items != null && items.size() > position && items.get(position) != null );
	}
	
	
	@Override
	public void onOpenWith( int position ) {
		if( items != null && items.get( position ) != null ) {
			Item item = items.get( position );
			File file = new File( item.getPath() );
			Intent intent = new Intent();
			intent.setAction( Intent.ACTION_VIEW );
			if( ( ( MediaFile )item ).isAudio() ) {
				intent.setDataAndType( Uri.fromFile( file ), "audio/*" );
			} else {
				intent.setDataAndType( Uri.fromFile( file ), "video/*" );
			}
			context.startActivity( intent );
		}
	}
	
	
	@Override
	public void onPlayAll( int position ) {
		if( !isValidPosition( position ) ){
			return;
		}
		// The global list is replaced before the loop, so it ends up holding exactly the items
		// placed in the playlist, in the same order.
		StoragePaths.mediaList = new ArrayList<>();
		
		ArrayList<MediaWrapper> mediaWrapperList = new ArrayList<>();
		MediaFile selectedMedia = ( MediaFile )items.get( position );
		// index is the selected item's place among the filtered entries, and incr counts the
		// filtered entries so far. Example: items [folder, video A, audio B, video C] with video C
		// selected give wrappers [A, C] and index 1.
		int index = -1, incr = 0;
		boolean isAudio = selectedMedia.isAudio();
		
		for (Object object : items) {
			
			// Only media of the same kind as the selected one, audio or not, join the playlist;
			// folders and other items are skipped.
			if( object instanceof MediaFile && ((MediaFile)object).isAudio().booleanValue() == isAudio ) {
				
				// The first path match sets index, so duplicate paths start at the earliest copy.
				if( index == -1 && ((MediaFile)object).getPath().equals( selectedMedia.getPath() ) ) {
					index = incr;
				}
				
				incr++;
				MediaWrapper mediaWrapper = null;
				
				// Network media paths are parsed as URIs directly, while local paths go through
				// MediaWrapperFactory.
				if( ( ( MediaFile ) object ).isNetworkMedia() ) {
					mediaWrapper = new MediaWrapper( Uri.parse( ( ( Item ) object )
							.getPath() ) );
				} else {
					mediaWrapper = new MediaWrapper( MediaWrapperFactory
							.getUri( ( ( Item ) object ).getPath() ) );
				}
				
				mediaWrapper.setArtworkURL( ( ( MediaFile ) object ).getArtWorkUrl() );
				
				// Falls back to the media info thumbnail when the item has no artwork URL.
				if( mediaWrapper.getArtworkURL() == null && ( ( MediaFile ) object )
						.getMediaInfo() != null ) {
					mediaWrapper.setArtworkURL( ( ( MediaFile ) object ).getMediaInfo()
							.getThumbnail() );
				}
				
				mediaWrapper.setDisplayTitle( ( ( MediaFile ) object ).getTitle() );
				mediaWrapper.setSize( ( ( MediaFile ) object ).getSize() );
				
				mediaWrapperList.add(mediaWrapper );
				StoragePaths.mediaList.add(object );
				
			}
			
		}
		
		// The list only holds media of the selected kind, so start at the selected item's index in it
		ExternalPlayerLauncher.play( context, mediaWrapperList,index);
		
	}
	
	@Override
	public void onShare( int position ) {
		// The entry is cast to MediaFile without a position check; network paths are shared as
		// parsed URIs, local ones through MediaWrapperFactory.
		MediaFile file =(MediaFile)items.get(position);
		
		Intent share = new Intent ( Intent.ACTION_SEND);
		Uri fileUri;
		
		if( file.isNetworkMedia() ){
			fileUri = Uri.parse( file.getPath() );
		}else{
			fileUri= MediaWrapperFactory.getUri( file.getPath() );
		}
		
		share.setType(file.isAudio() ? "audio/*" : "video/*");
		share.putExtra(Intent.EXTRA_STREAM, fileUri);
		context.startActivity(Intent.createChooser(share, "Share image using"));	
	}
	
	
	/**
	 * Takes effect on the next reloadItems call.
	 */
	public final void setSortByRecent( boolean sortByRecent ) {
		this.sortByRecent = sortByRecent;
	}
	
	
	public void setItems( List<Item> items ) {
		// Stores a copy, so later changes to the caller's list are not seen and sorting never
		// reorders it.
		this.items = new ArrayList<Item>( items );
	}
	
	
	@Override
	public void onMediaFileSelected( MediaFile mediaFile ) {
		// Locks the same list object that sortItems locks, so a lookup and a sort on that list do
		// not interleave; only the first entry with a matching id is refreshed.
		synchronized ( items ) {
			for( int i = 0 ; i < items.size() ; i++ ) {
				if( mediaFile.getId() == items.get(i).getId() ) {
					notifyItemChanged( i );
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List getItems() {
		return items;
	}
	/**
	 * Keeps the caller's list itself, so sorting reorders the caller's list too.
	 */
	public void assignItems(List<Item> items) {
		this.items = items;
	}
	
	@Override
	public void onAddToLibrary( int position ) {
		// Marks the item as a library file and persists it through Item.save.
		if( items != null && items.get( position ) != null ) {
			Item item = items.get( position );
			item.setLibraryFile( true );
			item.save();
		}
		
	}
	
	
	/**
	 * Chooses the image source by media kind and hides the progress bar once loading ends or when
	 * there is nothing to load. Local media with media info load their thumbnail as a URL if it
	 * starts with http and as a file otherwise. Network media try the OMDb poster first, then an
	 * http artwork URL, and anything else shows the placeholder.
	 */
	protected final void loadThumbnail( final ProgressBar pbLoading , final MediaFile mediaFile ,
			ImageView ivMediaThumbnail ,  int placeholder ) {
		
		Callback callback = new Callback() {
			
			@Override
			public final void onError() {
				if( pbLoading != null ) {
					pbLoading.setVisibility( View.GONE );
				}
			}
			
			
			@Override
			public final void onSuccess() {
				if( pbLoading != null ) {
					pbLoading.setVisibility( View.GONE );
				}
			}
			
		};
		
		// Network media fall to the next branch even when they carry media info.
		if( mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia() ) {
			
			if( mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo()
					.getThumbnail().isEmpty() ) {
				if ( mediaFile.getMediaInfo().getThumbnail().startsWith( "http" ) ) {
					Picasso.with( context ).load( mediaFile.getMediaInfo().getThumbnail() ).placeholder( placeholder )
							.into ( ivMediaThumbnail, callback );
				} else {
					Picasso.with( context ).load( new File( mediaFile
									.getMediaInfo()
									.getThumbnail() ) ).placeholder( placeholder )
							.into ( ivMediaThumbnail, callback );
				}
			} else if( pbLoading != null ) {
				pbLoading.setVisibility( View.GONE );
			}
			
		} else if( mediaFile.isNetworkMedia() ) {
			
			// The poster link must be non-empty; the artwork fallback is resized to 100 x 70 dp
			// and passed through ThumbnailTransform.
			if( mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty() ) {
				Picasso.with( context ).load( mediaFile.getOmdbInfo().getPosterLink() ).placeholder( placeholder )
						.into( ivMediaThumbnail, callback );
			} else {
				if( !TextUtils.isEmpty( mediaFile.getArtWorkUrl() ) && mediaFile.getArtWorkUrl().startsWith( "http" ) ) {
					Picasso.with( context ).load( mediaFile.getArtWorkUrl() )
							.noFade().resize( Math.round( AppUtils.dpToPx( context, 100.0f ) ),
							Math.round( AppUtils.dpToPx( context, 70.0f ) ) )
							.placeholder( placeholder ).transform( new ThumbnailTransform() ).into( ivMediaThumbnail, callback );
				} else {
					ivMediaThumbnail.setImageResource( placeholder );
				}
				
			}
			
			// For network media the bar is hidden as soon as the request is queued, not when
			// loading completes.
			if( pbLoading != null ) {
				pbLoading.setVisibility( View.GONE );
			}
		}else{
			ivMediaThumbnail.setImageResource( placeholder );
			if( pbLoading != null ) {
				pbLoading.setVisibility( View.GONE );
			}
		}
	}
	
	
	
	/**
	 * Sorts and notifies on the activity's UI thread; reloadItems also posts its own
	 * notifyDataSetChanged, so the adapter is notified twice.
	 */
	public void refreshOnUiThread() {
		
		( ( FileManagerActivity )context ).runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				reloadItems();
				notifyDataSetChanged();
			}
			
		} );
	}
	
	
	/**
	 * Sorts items in place, then posts notifyDataSetChanged through the FileManagerActivity
	 * instance, so callers off the UI thread can use it.
	 */
	public void reloadItems(){
		
		if( !sortByRecent ){
			sortItems( PlayerPreferences.isFolderFirst( context ) , PlayerPreferences.getSortType( context ) ,
					PlayerPreferences.isAscending( context ) );
		}else{
			sortItems( false , "access" , false );
		}
		
		FileManagerActivity.getInstance().runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		} );
		
	}
	
	
	/**
	 * With orderFolderFirst, entries whose getType() is 0 are split out, and each part is sorted
	 * separately. The list is then rebuilt with that part first, so type 0 entries stay ahead
	 * whatever the sort key.
	 */
	private void sortItems( boolean orderFolderFirst , String orderBy , boolean ascending ) {
		if( items != null ) {
			synchronized ( items ) {
				if( orderFolderFirst ) {
					
					List< Item> foldersList = new ArrayList< Item>();
					List< Item> mediaList = new ArrayList< Item>();
					
					for( Object item : items ) {
						if( ( ( Item )item ).getType() == 0 ) {
							foldersList.add( ( Item )item );
						} else {
							mediaList.add( ( Item )item );
						}
					}
					
					bubbleSort( foldersList , orderBy , ascending );
					bubbleSort( mediaList , orderBy , ascending );
					
					items.clear();
					items.addAll( foldersList );
					items.addAll( mediaList );
					
				} else {
					bubbleSort( items , orderBy , ascending );
				}
			}
		}
	}
	
	
	/**
	 * For each position i, compares the entry at i with each entry from i onward and swaps when
	 * the direction rule holds, so position i ends with the extreme entry of the remainder.
	 * Ascending by name, [C, A, B] becomes [A, C, B] at i=0 and then [A, B, C] at i=1.
	 */
	private static void bubbleSort( List<Item> list, String orderBy, boolean ascending ) {
		for( int i = 0 ; i < list.size() ; ++i ) {
			for( int j = i ; j < list.size() ; ++j ) {
				Item a = list.get( i );
				Item b = list.get( j );
				
				boolean compare = false;
				
				String sortKey = orderBy;
				
				// "access" falls back to "date" and "date" to "name" when neither item has a value
				loop:
				for(;;) {
					if( sortKey.equalsIgnoreCase( "name" ) ) {
						compare = a.getTitle().compareToIgnoreCase( b.getTitle() ) > 0;
						break loop;
					} else if( sortKey.equalsIgnoreCase( "date" ) ) {
						if( a.getModifiedDate() == 0l && b.getModifiedDate() == 0l ) {
							sortKey = "name";
							continue;
						}
						compare = DateComparator.isNewer( a.getModifiedDate() , b.getModifiedDate() );
						break loop;
					} else if( sortKey.equalsIgnoreCase( "access" ) ) {
						// A positive access date outranks a negative one; a zero on either side
						// goes on to DateComparator.
						if( a.getAccessDate() < 0l && b.getAccessDate() < 0l ) {
							sortKey = "date";
							continue;
						}
						if( a.getAccessDate() > 0l && b.getAccessDate() < 0l ) {
							compare = true;
							break loop;
						}
						if( a.getAccessDate() < 0l && b.getAccessDate() > 0l ) {
							compare = false;
							break loop;
						}
						compare = DateComparator.isNewer( a.getAccessDate() , b.getAccessDate() );
						break loop;
					} else if( a instanceof Folder || b instanceof Folder ) {
						compare = false;
						break loop;
					} else if( ( ( MediaFile ) a ).getFileSize() > ( ( MediaFile ) b ).getFileSize() ) {
						compare = true;
						break loop;
					} else {
						compare = false;
						break loop;
					}
				}
				
				// Ascending swaps when a is greater than b, and descending swaps when it is not,
				// which includes equal entries and j == i, where the swap changes nothing.
				if( ascending && compare ) {
					swap( list , i , j );
				} else if( !ascending && !compare ) {
					swap( list , i , j );
				}
				
			}
		}
	}
	
	
	private static void swap( List<Item> list, int first, int second) {
		Item temp = list.get( first );
		list.set( first , list.get( second ) );
		list.set( second , temp );
	}

	public final boolean isDataLoaded() {
		return dataLoaded;
	}

	public final void markDataLoaded() {
		dataLoaded = true;
	}
	
	
}
