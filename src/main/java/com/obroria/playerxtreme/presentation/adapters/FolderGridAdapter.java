/*
 * Shows MediaGroup entries as fixed-size grid cards and turns taps and popup menu actions into
 * fragment navigation, library saves or playback. A card click opens a VideoListFragment for its
 * group. The options icon or a long press tags a view with the card position and opens the shared
 * ItemPopupMenu, with this adapter as its listener, and the menu callbacks then look up groups by
 * that position. Refreshes are posted to the FileManagerActivity UI thread.
 */
package com.obroria.playerxtreme.presentation.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.utils.DisplayUtils;
import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.MediaWrapperFactory;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.VideoListFragment;
import com.obroria.playerxtreme.presentation.popup.BrowseListener;
import com.obroria.playerxtreme.presentation.popup.ItemMenuListener;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

/**
 * Grid of MediaGroup cards. Of the popup menu's actions, add to library adds the group to the
 * library, open opens it and play plays its videos. The rest do nothing.
 */
public final class FolderGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements UpdateListener, ItemMenuListener {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Held by reference, not copied, so changes the caller makes show up after a refresh.
	 */
	private List<MediaGroup> groups = null;
	private BrowseListener tapListener = null;
	private Transformation thumbnailTransformation = null;
	private boolean sortByRecent = false;
	private int selectedPosition = -1;
	private boolean showAllItems = false;
	/**
	 * Used by openGroup to push group list fragments, and passed on to those fragments.
	 */
	FragmentManager fragmentManager = null;
	
	public FolderGridAdapter( Context context, List<MediaGroup> groupList, FragmentManager fm ) {
		this.context 	= context;
		this.groups 	= groupList;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		fragmentManager = fm;
		
		thumbnailTransformation = new RoundedTransformationBuilder().borderColor( Color.BLACK )
					.borderWidthDp( 0f )
					.cornerRadiusDp( 0.0f )
					.oval( false )
					.build();
	}
	
	
	@Override
	public void onUpdate() {
		// Posts notifyDataSetChanged to the UI thread, so UpdateListener callers may run on any
		// thread.
		refreshOnUiThread();
	}
	
	
	public void refreshOnUiThread() {
		
		FileManagerActivity.getInstance().runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();
			}
			
		} );
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, final int viewType ) {
		final View itemLayoutView = inflater.inflate( R.layout.layout_folder_grid_item, parent, false );
		RecyclerView.ViewHolder viewHolder = null;
		
		// Card width is a percentage of screen width, about 32 percent when not portrait (32.8 on
		// tablets, 32.1 otherwise) and 19 percent in portrait, and height is floor(width * 1.8).
		// Example: a width of 205.2 gives a height of floor(369.36) = 369 and layout params of 205
		// x 369.
		float cardWidth = 0, cardHeight = 0 ;
		
		if( DisplayUtils.isTablet( context ) ) {
			
			if( !DisplayUtils.isPortrait( context ) ){
				cardWidth = DisplayUtils.percentOfScreenWidth( context , 32.8f );
				cardHeight = ( ( float ) Math.floor( cardWidth * 1.8f ) );
			}else{
				cardWidth = DisplayUtils.percentOfScreenWidth( context , 19.0f );
				cardHeight = ( ( float ) Math.floor( cardWidth * 1.8f ) );
			}
		} else {
			if( !DisplayUtils.isPortrait( context ) ){
				cardWidth = DisplayUtils.percentOfScreenWidth( context , 32.1f );
				cardHeight = ( ( float ) Math.floor( cardWidth * 1.8f ) );
			}else{
				cardWidth = DisplayUtils.percentOfScreenWidth( context , 19.0f );
				cardHeight = ( ( float ) Math.floor( cardWidth * 1.8f ) );
			}
		}
		
		itemLayoutView.setLayoutParams( new FrameLayout.LayoutParams( Math.round( cardWidth ), Math
				.round( cardHeight ) ) );
		
		viewHolder = new FolderViewHolder( itemLayoutView );
		itemLayoutView.setBackgroundColor( Color.TRANSPARENT );
		
		return viewHolder;
	}
	
	
	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
		( (FolderViewHolder)holder ).bind( groups.get( position ), position );
	}

	
	@Override
	public int getItemViewType( int position ) {
		// There is a single view type, and onCreateViewHolder ignores viewType.
		return 0;
	}
	
	
	@Override
	public int getItemCount() {
		return ( groups != null ) ? groups.size() : 0;
	}
	
	
	
	/**
	 * Caches the card's child views once per inflated layout, so bind only sets text and
	 * listeners.
	 */
	private final class FolderViewHolder extends RecyclerView.ViewHolder {
		
		private TextView titleView = null;
		private TextView detailsView = null;
		private ImageView thumbnailView = null;
		private ImageView optionsView = null;
		private View rootView = null;
		
		
		public FolderViewHolder( View itemLayoutView ) {
			super( itemLayoutView );
			rootView = itemLayoutView;
			this.titleView = ( TextView )rootView.findViewById( R.id.tv_media_title );
			this.detailsView = ( TextView )rootView.findViewById( R.id.tv_media_details );
			this.thumbnailView = ( ImageView )rootView.findViewById( R.id.iv_media_thumbnail );
			this.optionsView = ( ImageView )rootView.findViewById( R.id.iv_options );
		}
		
		
		@TargetApi ( Build.VERSION_CODES.JELLY_BEAN )
		public final void bind( final MediaGroup mediaGroup, final int position ) {
			
			// The position is stored as a tag because showItemPopupMenu recovers the group from
			// the anchor view's tag.
			optionsView.setTag( Integer.valueOf( position ) );
			optionsView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public final void onClick( View v ) {
					showItemPopupMenu( v );
				}
			} );
			
				titleView.setText ( mediaGroup.getName() );
				thumbnailView.setVisibility ( View.VISIBLE );
				// The details line shows the number of media files in the group followed by the
				// word videos.
				detailsView.setText(mediaGroup.getMediaFiles().size() + " videos" ) ;
			
			rootView.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public final void onClick( View v ) {
					openGroup( position );
				}
			} );
			
			// A long press anchors the menu on the thumbnail, so the thumbnail gets the position
			// tag first.
			rootView.setOnLongClickListener( new View.OnLongClickListener() {
				
				@Override
				public final boolean onLongClick( View v ) {
				thumbnailView.setTag( Integer.valueOf( position ) );
				showItemPopupMenu( thumbnailView );
					return true;
				}
			} );
		}
		
	}

	
	/**
	 * Posts to the activity, where the runnable queues another notify through refreshOnUiThread
	 * and also notifies directly.
	 */
	public final void reloadOnUiThread() {
		
		( ( FileManagerActivity )context ).runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				refreshOnUiThread();
				notifyDataSetChanged();
			}
			
		} );
	}
	
	
	/**
	 * Each open adds a fragment tagged and back-stacked as MediaList plus the group name, so Back
	 * removes it; invalid positions do nothing.
	 */
	public final void openGroup( int position ) {
		if( isValidPosition( position ) ) {
			
		fragmentManager.beginTransaction()
			.setCustomAnimations( R.anim.anim_fade_in_slide , R.anim.stay, R.anim.stay,  R.anim.anim_fade_out_slide )
			.add( R.id.rlt_phone_content, VideoListFragment.newGroupInstance ( groups.get( position ), fragmentManager ),
					"MediaList" + groups.get( position ).getName() )
			.addToBackStack( "MediaList" + groups.get( position ).getName() ).commit();
		}
	}
	
	
	private boolean isValidPosition ( int position ) {
		return ( groups != null && groups.size() > position && groups.get( position ) != null );
	}

	
	public final void showItemPopupMenu( View v ) {
		Log.w( "ItemListAdapter" , "onRecyclerItemLongClick" ) ;
		// The popup is shared through getInstance, so init re-targets it to this anchor and menu
		// each time.
		ItemPopupMenu popupMenu = ItemPopupMenu.getInstance() ;
		popupMenu.init( context , R.menu.item_popup_menu , v ) ;
		popupMenu.setRecentList(sortByRecent);
		popupMenu.setFolderOptionsVisible( true ) ;
		popupMenu.setFileOptionsVisible( false ) ;
		
		popupMenu.updateMenuItems() ;
		
		Object tag = v.getTag() ;
		
		Item item = null ;
		if( tag != null ) {
			// The position comes from the tag's string form; a view without a tag leaves item null
			// and skips the recently played check.
			int position = Integer.parseInt( tag.toString() ) ;
			item = groups.get( position ) ;
		}
		
		// The recently played group cannot be added to the library
		if( item != null && item instanceof MediaGroup && 
				( ( MediaGroup )item ).getName().equalsIgnoreCase( "Recently Played" ) ) {
			MenuItem addToLibrary = ItemPopupMenu.getPopupMenu().getMenu().findItem( R.id.action_add_to_library ) ;
			if( addToLibrary != null )
				addToLibrary.setVisible( false ) ;
		}
		
		popupMenu.show();
		// Menu actions come back to this adapter's ItemMenuListener methods.
		popupMenu.setListener( this );
	}

	
	@Override
	public void onAddToLibrary( int position ) {
		if( isValidPosition( position ) ){
			LibraryFolder libraryFolder = new LibraryFolder( groups.get( position ).getName() ,
					groups.get( position ).getPath() );
			
			// The LibraryFolder is built from the group's name and path, and the boolean from
			// saveFolderIfNew picks which toast is shown.
			if( MediaLibrary.saveFolderIfNew( libraryFolder ) ){
				Toast.makeText( context, "Folder Added to Library" , Toast.LENGTH_SHORT ).show();
			}else{
				Toast.makeText( context, "Folder Already exists in Library" , Toast.LENGTH_SHORT ).show();
			}
		}
	}

	
	@Override
	public void onOpen( int position ) {
		openGroup ( position );
	}

	
	@Override
	public void onOpenWith( int position ) {
		if( groups != null ) {
			groups.get( position ) ;
		}
	}

	
	@Override
	public void onOtherAction( int position ) {
		
	}
	
	
	@Override
	public void onPlay( int position ) {

		// No position check is made here; every file in a copy of the group's list is played,
		// starting from the first.
		MediaGroup mediaGroup = groups.get( position );
		
		ArrayList<MediaFile> playList = new ArrayList<MediaFile>( mediaGroup.getMediaFiles() );
		// The global list is replaced and filled in the same order as the wrappers.
		StoragePaths.mediaList = new ArrayList<>();
		ArrayList<MediaWrapper> mediaWrapperList = new ArrayList<>();
		
		for (Object object : playList) {

			if( object instanceof MediaFile ) {
				// Every group entry is treated as a local path via MediaWrapperFactory, whereas
				// BaseMediaAdapter.onPlayAll parses network paths directly.
				MediaWrapper mediaWrapper = new MediaWrapper(MediaWrapperFactory
						.getUri( ( ( Item ) object )
								.getPath() ) );
				
				mediaWrapper.setArtworkURL( ( ( MediaFile ) object ).getArtWorkUrl() );
				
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
		
		ExternalPlayerLauncher.play( context, mediaWrapperList, 0 ); 
		
	}

	
	@Override
	public void onPlayAll( int position ) {
	}

	
	@Override
	public void onShare( int position ) {
	}
	
	
}
