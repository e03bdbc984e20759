/*
 * Holds stream properties as plain fields with getters and setters that check nothing, saved and
 * loaded as one row through its SugarRecord base; no value here is derived from another.
 */
package com.obroria.playerxtreme.model.bo;

import java.io.Serializable;

/**
 * Technical details of a media file as the scanner reads them (Sugar ORM record, referenced by
 * MediaFile). thumbnail is a local PNG path or a poster URL, null until one is made; duration is in
 * ms.
 */
public class MediaInfo extends com.orm.SugarRecord implements Serializable
{
    /**
     * Each numeric field starts at 0, and no setter rejects 0 or a negative value, so a stored 0
     * looks the same as one never set.
     */
    private int width = 0;
    private int height = 0;
    private int frameRate = 0;
    private int channel = 0;
    private int bitRate = 0;
    private int sampleRate = 0;
    /**
     * Unlike the numeric fields, codec starts null, so readers must check it before use.
     */
    private String codec;
    /**
     * A long because a millisecond count passes the int limit of 2147483647 ms after about 24.8
     * days.
     */
    private long duration = 0;
    private String thumbnail;

    /**
     * Sugar ORM needs this no-argument constructor to build records it reads back.
     */
    public MediaInfo ()
    {
    }

    public int getWidth ()
    {
        return width;
    }

    public void setWidth (int width)
    {
        this.width = width;
    }

    public int getHeight ()
    {
        return height;
    }

    public void setHeight (int height)
    {
        this.height = height;
    }

    public int getFrameRate ()
    {
        return frameRate;
    }

    public void setFrameRate (int frameRate)
    {
        this.frameRate = frameRate;
    }

    public int getChannel ()
    {
        return channel;
    }

    public void setChannel (int channel)
    {
        this.channel = channel;
    }

    public int getBitRate ()
    {
        return bitRate;
    }

    public void setBitRate (int bitRate)
    {
        this.bitRate = bitRate;
    }

    public int getSampleRate ()
    {
        return sampleRate;
    }

    public void setSampleRate (int sampleRate)
    {
        this.sampleRate = sampleRate;
    }

    public String getCodec ()
    {
        return codec;
    }

    public void setCodec (String codec)
    {
        this.codec = codec;
    }

    public long getDuration ()
    {
        return duration;
    }

    public void setDuration (long duration)
    {
        this.duration = duration;
    }

    public String getThumbnail ()
    {
        return thumbnail;
    }

    public void setThumbnail (String thumbnail)
    {
        this.thumbnail = thumbnail;
    }
}
