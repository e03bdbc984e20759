/*
 * Base for stored library entries saved through Sugar ORM; subclasses supply parseItem, and the
 * fields hold path, title, kind, dates, parent links and library membership. Title and Path are
 * protected so subclasses can set them directly, while the rest go through accessors.
 */
package com.obroria.playerxtreme.model.bo;

import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import java.io.Serializable;

/**
 * A stored library entry (Sugar ORM record): a folder or a media file. Type 0 is a folder, 1 video,
 * 2 audio, 3 other. Dates of -1 and ids of -1 mean unset (-1 is also the virtual root).
 */
public abstract class Item extends com.orm.SugarRecord implements Serializable
{
    protected String Title;
    protected String Path;
    /**
     * Starts at 0, the folder value, until setType changes it.
     */
    private int type = 0;
    /**
     * Unlike accessDate and the parent ids, this starts at 0 rather than -1.
     */
    private long modifiedDate = 0;
    private long accessDate = -1;
    /**
     * This class has no getter for it, only setParentID.
     */
    private long parentID = -1;
    private long virtualParentID = -1;
    private boolean isLibraryFile = false;
    /**
     * Empty string rather than null by default, so it reads as non-null until someone sets null.
     */
    private String libraryName = "";

    /**
     * Each subclass decides how it reads itself, given a listener to notify and whether to
     * recurse.
     */
    public abstract void parseItem (UpdateListener onDataSetChanged , boolean recursive);

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String title)
    {
        Title = title;
    }

    public String getPath ()
    {
        return Path;
    }

    public void setPath (String path)
    {
        Path = path;
    }

    public int getType ()
    {
        return type;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    public long getModifiedDate ()
    {
        return modifiedDate;
    }

    public void setModifiedDate (long modifiedDate)
    {
        this.modifiedDate = modifiedDate;
    }

    public long getAccessDate ()
    {
        return accessDate;
    }

    public void setAccessDate (long accessDate)
    {
        this.accessDate = accessDate;
    }

    public void setParentID (long parentID)
    {
        this.parentID = parentID;
    }

    public long getVirtualParentID ()
    {
        return virtualParentID;
    }

    public void setVirtualParentID (long virtualParentID)
    {
        this.virtualParentID = virtualParentID;
    }

    public boolean isLibraryFile ()
    {
        return isLibraryFile;
    }

    public void setLibraryFile (boolean libraryFile)
    {
        isLibraryFile = libraryFile;
    }

    public String getLibraryName ()
    {
        return libraryName;
    }

    public void setLibraryName (String libraryName)
    {
        this.libraryName = libraryName;
    }
}
