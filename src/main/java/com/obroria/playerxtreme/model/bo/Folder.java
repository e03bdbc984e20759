/*
 * Holds a folder's children as an ordered item list, plus a path-to-index table that addItem keeps
 * in step so callers can test membership by path without walking the list. Scanning is handed to
 * the MediaScanner singleton along with this folder and a listener. The filtering methods build
 * new lists from the current children, selected by type code or by title. The child list, parent
 * link and index table are marked to be ignored by the ORM; title, path, the two counts and the
 * scan flag are what the Parcel constructor restores.
 */
package com.obroria.playerxtreme.model.bo;

import android.os.Parcel;

import com.obroria.playerxtreme.model.logic.MediaScanner;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Folder extends Item
{
    @com.orm.dsl.Ignore
    protected ArrayList<Item> itemsList = new ArrayList<>();

    @com.orm.dsl.Ignore
    protected Item parentItem = null;

    private int mediaFilesCount = 0;

    private int audioFilesCount = 0;
    private boolean initialScan = false;


    @com.orm.dsl.Ignore
    private Hashtable<String, Integer> hashtable = new Hashtable<>();

    public Folder ()
    {
        super();
    }

    /**
     * Reads in a fixed order: title, path, media count, audio count, then the scan flag as a byte.
     * Whatever writes the parcel must use the same order, and any nonzero byte means true.
     */
    protected Folder (Parcel in)
    {
        Title = in.readString();
        Path = in.readString();
        mediaFilesCount = in.readInt();
        audioFilesCount = in.readInt();
        initialScan = in.readByte() != 0;
    }

    public Folder (String folderTitle, String folderPath)
    {
        Title = folderTitle;
        Path = folderPath;
    }

    public void setItemsList (ArrayList<Item> itemsList)
    {
        this.itemsList = itemsList;
    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list don't show here. The
     * ArrayList overload above instead keeps the caller's list object itself.
     */
    public void setItemsList (List<MediaFile> itemsList)
    {
        this.itemsList = new ArrayList<>(itemsList);
    }

    @Override
    public void parseItem (UpdateListener onDataSetChanged , boolean recursive)
    {
        MediaScanner.getInstance().scanFolder(this, onDataSetChanged,recursive);
    }

    public void addItem (Item item)
    {
        itemsList.add(item);
        // The index is taken after the add, so the third child gets 2. A repeated path overwrites
        // its entry with the newest index, while both copies stay in the list.
        hashtable.put(item.getPath(), itemsList.size() - 1);
    }

    public int getMediaFilesCount ()
    {
        return mediaFilesCount;
    }

    public int getAudioFilesCount ()
    {
        return audioFilesCount;
    }

    public void setAudioFilesCount (int audioFilesCount)
    {
        this.audioFilesCount = audioFilesCount;
    }

    public Item getParentItem ()
    {
        return parentItem;
    }

    public void setParentItem (Item parentItem)
    {
        this.parentItem = parentItem;
    }

    public boolean isInitialScan ()
    {
        return initialScan;
    }

    public void setInitialScan (boolean initialScan)
    {
        this.initialScan = initialScan;
    }

    public void setMediaFilesCount (int mediaFilesCount)
    {
        // Counts change only through these setters; addItem leaves them as they are.
        this.mediaFilesCount = mediaFilesCount;
    }

    public ArrayList<Item> getItemsList ()
    {
        return itemsList;
    }

    public ArrayList<Item> getAudioList ()
    {
        ArrayList<Item> result = new ArrayList<>();
        for (Item item : itemsList)
        {
            // Type 2 is the code MediaFile.initializeMediaFile assigns to audio files.
            if (item.getType() == 2)
                result.add(item);
        }
        return result;
    }

    public ArrayList<Item> getVideoList ()
    {
        ArrayList<Item> result = new ArrayList<>();
        for (Item item : itemsList)
        {
            // Type 1 is the code initializeMediaFile assigns when the wrapper's type is 0.
            if (item.getType() == 1)
                result.add(item);
        }
        return result;
    }

    public Hashtable<String, Integer> getHashtable ()
    {
        return hashtable;
    }

    public ArrayList<Item> queryItems (String searchText)
    {
        ArrayList<Item> searchList = new ArrayList<>();
        for (Item item : itemsList)
        {
            // Only the title is lowercased, so searchText must already be lowercase to match. For
            // example, title "Beach" matches "bea" but not "Bea".
            if (item.getTitle().toLowerCase().contains(searchText))
            {
                searchList.add(item);
            }
        }
        return searchList;
    }

    public boolean checkIfItemExists (String folderPath, UpdateListener onDataSetChanged)
    {
        Integer position = getHashtable().get(folderPath);
        // A stored index counts only while it is still inside the list, so an entry left over
        // after the list was replaced by a shorter one yields false.
        return position != null && this.itemsList != null && this.itemsList.size() > position;
    }

    public boolean isNetworkFolder ()
    {
        String path = getPath();
        // Decided by scheme prefix alone, and an empty path is never treated as a network folder.
        return !path.isEmpty()
                && (path.startsWith("smb") ||
                path.startsWith("ftp") ||
                path.startsWith("sftp") ||
                path.startsWith("http") || path.startsWith("upnp"));
    }

}
