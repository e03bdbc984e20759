/*
 * Keeps an ordered list of MediaWrapper entries with positional insert, move, remove and lookup,
 * and a registry of PlaylistListener objects held without duplicates. clear, insert, move,
 * removeAt and removeByLocation call notifyListeners after changing the list, but add does not.
 * Listener registration and notification lock on the playlist, while list edits do not.
 */
package com.obroria.playerxtreme.model.logic;

import android.support.annotation.Nullable;

import java.util.ArrayList;

import org.videolan.medialibrary.media.MediaWrapper;

public final class MediaPlaylist {

	public interface PlaylistListener {
	}

	private ArrayList<PlaylistListener> listeners = new ArrayList<PlaylistListener>();
	private ArrayList<MediaWrapper> mediaList = new ArrayList<MediaWrapper>();

	public MediaPlaylist() {
	}

	public final void add(MediaWrapper media) {
		this.mediaList.add(media);
	}

	/**
	 * Uses equals through contains, so registering the same listener twice keeps one entry.
	 */
	public final synchronized void addListener(PlaylistListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public final synchronized void removeListener(PlaylistListener listener) {
		this.listeners.remove(listener);
	}

	private synchronized void notifyListeners() {
		for (PlaylistListener listener : this.listeners) {
		}
	}

	/**
	 * Notifies once per entry before emptying the list, so three entries give three notifications
	 * and an empty list gives none.
	 */
	public final void clear() {
		for(int i=0; i < this.mediaList.size(); i++) {
				this.mediaList.get(i).getLocation();

				notifyListeners();
		}
		this.mediaList.clear();
	}

	private boolean isValidPosition(int position) {
		return position>=0 && position < this.mediaList.size();
	}

	/**
	 * Position may equal size to append; anything outside 0..size makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public final void insert(int position, MediaWrapper media) {
		this.mediaList.add(position, media);

		media.getLocation();
		notifyListeners();
	}

	/**
	 * endPosition names a gap from 0 to size rather than an element, so after the removal a later
	 * target shifts left by one. With [A,B,C], move(0,3) gives [B,C,A] and move(2,0) gives
	 * [C,A,B].
	 */
	public final void move(int startPosition, int endPosition) {
		if(!isValidPosition(startPosition) || endPosition < 0 || endPosition > this.mediaList.size())
			throw new IndexOutOfBoundsException("Indexes out of range");

		MediaWrapper toMove = this.mediaList.get(startPosition);
		this.mediaList.remove(startPosition);
		if(startPosition >= endPosition) {
			this.mediaList.add(endPosition, toMove);
		} else {
			this.mediaList.add(endPosition-1, toMove);
		}

		toMove.getLocation();
		notifyListeners();
	}

	public final void removeAt(int position) {
		if(!isValidPosition(position))
			return;

		this.mediaList.get(position).getLocation();
		this.mediaList.remove(position);

		notifyListeners();
	}

	/**
	 * Removes every entry whose location matches, sending one notification each. The i-- rechecks
	 * the slot the removal shifted into, so [x,x,y] loses both x entries.
	 */
	public final void removeByLocation(String location) {
		for(int i=0; i < this.mediaList.size(); i++) {
			if(this.mediaList.get(i).getLocation().equals(location)) {
				this.mediaList.remove(i);
				i--;
				notifyListeners();
			}
		}
	}
	public final int size() {
		return this.mediaList.size();
	}

	@Nullable
	public final MediaWrapper get(int position) {
		if(!isValidPosition(position)) {
			return null;
		} else {
			return this.mediaList.get(position);
		}
	}

	public final String getLocationAt(int position) {
		if(!isValidPosition(position)) {
			return null;
		} else {
			return this.mediaList.get(position).getLocation();
		}
	}


	/**
	 * Lists index and location pairs, each followed by ", ", so two entries read "LibVLC Media
	 * List: {0: a, 1: b, }".
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LibVLC Media List: {");
		for (int i = 0; i < this.mediaList.size(); i++) {
			sb.append(Integer.valueOf(i).toString());
			sb.append(": ");
			sb.append(getLocationAt(i));
			sb.append(", ");
		}
		sb.append("}");
		return sb.toString();
	}

}
