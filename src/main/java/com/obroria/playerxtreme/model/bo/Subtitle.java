package com.obroria.playerxtreme.model.bo;

/**
 * A subtitle (Sugar ORM record): a file beside a video, one downloaded for a media file, or a track
 * inside the media (native). Text fields start empty.
 */
public class Subtitle extends com.orm.SugarRecord
{
    private String subtitleName = "";
    private String subtitleId = "";
    private String filePath = "";
    private Long mediaFileId = null;
    private boolean isNative = false;

    public Subtitle ()
    {
    }

    public Subtitle (String subtitleName, String subtitleId, boolean isNative)
    {
        this.subtitleName = subtitleName;
        this.subtitleId = subtitleId;
        this.isNative = isNative;
    }

    public String getSubtitleName ()
    {
        return subtitleName;
    }

    public void setSubtitleName (String subtitleName)
    {
        this.subtitleName = subtitleName;
    }

    public String getSubtitleId ()
    {
        return subtitleId;
    }

    public void setSubtitleId (String subtitleId)
    {
        this.subtitleId = subtitleId;
    }

    public String getFilePath ()
    {
        return filePath;
    }

    public void setFilePath (String filePath)
    {
        this.filePath = filePath;
    }

    public void setMediaFileId (Long mediaFileId)
    {
        this.mediaFileId = mediaFileId;
    }

    public boolean isNative ()
    {
        return isNative;
    }

    public void setNative (boolean aNative)
    {
        isNative = aNative;
    }
}
