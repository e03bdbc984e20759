package com.obroria.playerxtreme.model.bo;

import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder name, shown as one card of the phone tab; groups of sub-folders hang
 * under it. Built by MediaLibrary, never stored; name, path and date are the Item's.
 */
public class MediaGroup extends Item
{
    @com.orm.dsl.Ignore
    private List<MediaFile> mediaFiles = new ArrayList<>();

    @com.orm.dsl.Ignore
    private List<MediaGroup> subGroups = new ArrayList<>();

    public String getName ()
    {
        return getTitle();
    }

    public void setName (String name)
    {
        setTitle(name);
    }

    public List<MediaFile> getMediaFiles ()
    {
        return mediaFiles;
    }

    public void addSubGroup (MediaGroup group)
    {
        subGroups.add(group);
    }

    public List<MediaGroup> getSubGroups ()
    {
        return subGroups;
    }

    /**
     * A group holds no folder of its own to scan.
     */
    @Override
    public void parseItem (UpdateListener onDataSetChanged, boolean recursive)
    {
    }
}
