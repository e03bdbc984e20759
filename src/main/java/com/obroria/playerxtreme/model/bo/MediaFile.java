/*
 * Describes one playable file: its path and title, plus metadata filled in later such as size,
 * durations, artwork, audio codec, subtitle and portrait flags. Track data is read from the
 * attached LibVLC Media only after that Media has been parsed, and some of these readers set flags
 * as a side effect. Metadata and thumbnail loading are queued through the MediaScanner singleton,
 * which receives this object and a listener. The Media and Bitmap are transient, so they are
 * dropped on Java serialization and must be set again afterwards. The other fields, including the
 * MediaInfo and OmdbInfo objects, are written along with the file, so those types must be
 * serializable too.
 */
package com.obroria.playerxtreme.model.bo;

import android.content.Context;
import android.graphics.Bitmap;

import com.obroria.playerxtreme.model.utils.LibVlcInstance;
import com.obroria.playerxtreme.model.utils.SubtitleFileFinder;
import com.obroria.playerxtreme.model.logic.MediaScanner;
import org.videolan.medialibrary.media.MediaWrapper;
import com.obroria.playerxtreme.presentation.popup.MediaFileListener;
import com.obroria.playerxtreme.presentation.popup.UpdateListener;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.videolan.libvlc.Media;

public class MediaFile extends Item implements Serializable
{
    @com.orm.dsl.Ignore
    private transient Media media = null;

    @com.orm.dsl.Ignore
    private transient Bitmap thumbnail = null;

    private boolean isNetworkMedia = false;

    private String artWorkUrl = "";

    /**
     * Size in megabytes, since getSize multiplies it by 1024 × 1024 to get bytes. The default -1
     * shows as "--".
     */
    private float fileSize = -1f;

    private boolean isAudio = false;

    private MediaInfo mediaInfo = null;

    @com.orm.dsl.Ignore
    private String subtitleName = "";

    /**
     * Both times stay -1 until a setter stores a value.
     */
    private long currentTime = -1;

    private long totalTime = -1;

    private OmdbInfo omdbInfo = null;

    private String audioCodec = "";

    private boolean nativeSubtitle = false;

    /**
     * Set by getVideoTrack as well as by setPortrait.
     */
    private boolean isPortrait = false;

    public MediaFile ()
    {
    }
    /**
     * Path comes from the wrapper's location and the title from the wrapper's title. Type and
     * audio flag are left for initializeMediaFile.
     */
    public MediaFile (MediaWrapper mediaWrapper)
    {
        this.Path = mediaWrapper.getLocation();
        this.setTitle(mediaWrapper.getTitle());
        this.artWorkUrl = mediaWrapper.getArtworkURL();
    }

    public MediaFile (String filePath)
    {
        Path = filePath;
        // The title is everything after the last slash, so "/sdcard/Movies/a.mkv" gives "a.mkv". A
        // path with no slash leaves the title unset.
        int indexFilename = filePath.lastIndexOf("/");
        if (indexFilename != -1)
            setTitle(filePath.substring(indexFilename + 1));
    }

    public MediaFile (String title, String filePath)
    {
        this.setTitle(title);
        Path = filePath;
    }

    public MediaInfo getMediaInfo ()
    {
        return mediaInfo;
    }

    public void setMediaInfo (MediaInfo mediaInfo)
    {
        this.mediaInfo = mediaInfo;
    }

    public Media getMedia ()
    {
        return media;
    }

    public void setMedia (Media media)
    {
        this.media = media;
    }

    public Bitmap getThumbnail ()
    {
        return thumbnail;
    }

    public void setThumbnail (Bitmap thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public Boolean isAudio ()
    {
        return isAudio;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setAudio (Boolean audio)
    {
        isAudio = audio;
    }

    public float getFileSize ()
    {
        return fileSize;
    }

    public boolean isNetworkMedia ()
    {
        return isNetworkMedia;
    }

    public void setNetworkMedia (boolean networkMedia)
    {
        isNetworkMedia = networkMedia;
    }

    public String getSubtitleName ()
    {
        return subtitleName;
    }

    public void setSubtitleName (String subtitleName)
    {
        this.subtitleName = subtitleName;
    }

    public String getArtWorkUrl ()
    {
        return artWorkUrl;
    }

    public void setArtWorkUrl (String artWorkUrl)
    {
        this.artWorkUrl = artWorkUrl;
    }

    public String getSize ()
    {
        if (fileSize > 0) {

            // For example, fileSize 1.5 gives 1572864 bytes, which formatFileSize shows as
            // "1.5MB".
            long bytes = Math.round(fileSize * 1024.0 * 1024.0);
            return formatFileSize(bytes);

        } else {
            return "--";
        }
    }

    /**
     * Picks the largest unit whose value is strictly above 1, so exactly 1024 bytes gives kbytes
     * 1.0 and falls through to "1024.0Bytes". DecimalFormat uses the default locale, so the
     * decimal separator may be a comma.
     */
    public String formatFileSize (long bytes)
    {
        double kbytes = (double) (bytes) / 1024;
        double mbytes = kbytes / 1024;
        double gbytes = mbytes / 1024;
        double tbytes = gbytes / 1024;
        String hrSize;
        DecimalFormat dec = new DecimalFormat("0.0");
        if (tbytes > 1) {
            hrSize = dec.format(tbytes).concat("TB");
        } else if (gbytes > 1) {
            hrSize = dec.format(gbytes).concat("GB");
        } else if (mbytes > 1) {
            hrSize = dec.format(mbytes).concat("MB");
        } else if (kbytes > 1) {
            hrSize = dec.format(kbytes).concat("KB");
        } else {
            hrSize = dec.format(bytes).concat("Bytes");
        }
        return hrSize;
    }

    public void setFileSize (float fileSize)
    {
        this.fileSize = fileSize;
    }

    public String getTitleWithoutExtension ()
    {
        String titleWithoutExtension = getTitle();
        // Cuts at the last dot only, so "clip.final.mp4" becomes "clip.final". A name with no dot
        // is returned whole.
        int indexExtension = titleWithoutExtension.lastIndexOf(".");
        if (indexExtension != -1) {
            titleWithoutExtension = getTitle().substring(0, indexExtension);
        }
        return titleWithoutExtension;
    }

    public String getExtension ()
    {
        String extension = "";
        int indexExtension = (getTitle()).lastIndexOf(".");
        if (indexExtension != -1) {
            // Returns the text after the last dot, such as "mp4". A title that ends in a dot gives
            // an empty string.
            extension = getTitle().substring(indexExtension + 1, getTitle().length());
        }
        return extension;
    }

    public String getParentDirectoryPath ()
    {
        String parentDirectoryPath = "";
        // Returns everything before the last slash, so "/sdcard/a.mp4" gives "/sdcard". A path
        // without a slash gives an empty string.
        int indexFilename = this.getPath().lastIndexOf("/");
        if (indexFilename != -1)
            parentDirectoryPath = this.getPath().substring(0, indexFilename);
        return parentDirectoryPath;
    }

    /**
     * Left empty: a single file has no children to scan, unlike Folder, whose override hands
     * itself to MediaScanner.scanFolder.
     */
    @Override
    public void parseItem (UpdateListener onDataSetChanged , boolean recursive)

    {
    }

    public void parseThumbnail (MediaFileListener itemParseListener)
    {
        // No thumbnail is requested for audio files or before mediaInfo has been set.
        if (mediaInfo == null || isAudio())
            return;
        MediaScanner.getInstance().loadMediaFile(this, itemParseListener);
    }

    public void parseItem (MediaFileListener itemParseListener)
    {
        // Defaults to an online lookup by passing offline as false.
        parseItem(false, itemParseListener);
    }

    public void parseItem (boolean offline, MediaFileListener itemParseListener)
    {
        // Queues work when mediaInfo is missing, or, for non-audio files, when omdbInfo is
        // missing. An audio file that already has mediaInfo never waits on omdbInfo.
        if (mediaInfo == null || (!isAudio() && omdbInfo == null))
            MediaScanner.getInstance().queueMediaInfo(this, itemParseListener, offline);
    }

    public Media.AudioTrack getAudioTrack ()
    {
        Media.AudioTrack returnAudioTrack = null;
        // Tracks are only read from a parsed Media, otherwise the result is null. The first audio
        // track found is returned.
        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Audio) {
                        returnAudioTrack = (Media.AudioTrack) track;
                        break;
                    }
                }
            }
        }
        return returnAudioTrack;
    }

    public Media.VideoTrack getVideoTrack ()
    {
        Media.VideoTrack returnVideoTrack = null;
        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Video) {
                        returnVideoTrack = (Media.VideoTrack) track;
                        // Width not above height counts as portrait, so a square video is portrait
                        // too. This method only ever sets the flag to true.
                        if (returnVideoTrack.width <= returnVideoTrack.height)
                            isPortrait = true;
                        break;
                    }
                }
            }
        }
        return returnVideoTrack;
    }

    public void detectNativeSubtitle ()
    {
        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Text) {
                        // The first text track is enough to mark a built-in subtitle. Without a
                        // parsed Media the flag is left as it was.
                        setNativeSubtitle(true);
                        break;
                    }
                }
            }
        }
    }

    public String getAudioTracks ()
    {
        String audioTracks = "";
        if (media != null && media.isParsed()) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                Media.Track track = media.getTrack(i);
                if (track != null) {
                    if (track.type == Media.Track.Type.Audio) {
                        audioTracks += track.codec + ",";
                    }
                }
            }
        }
        // Drops the trailing comma, so codecs aac and mp3 give "aac,mp3". No audio track gives an
        // empty string.
        if (audioTracks.length() > 0)
            audioTracks = audioTracks.substring(0, audioTracks.length() - 1);
        return audioTracks;
    }

    public void initializeMediaFile (Media media, MediaWrapper mediaWrapper)
    {
        // The field is rebuilt from the wrapper's URI with the shared LibVLC instance. The artwork
        // URL, however, is read from the media argument, which shadows the field inside this
        // method.
        this.media = new Media(LibVlcInstance.getInstance(), mediaWrapper.getUri());
        this.artWorkUrl = media.getMeta(Media.Meta.ArtworkURL);
        // Wrapper type 1 sets the audio flag and type code 2, wrapper type 0 gives code 1, and any
        // other wrapper type gives code 3. These are the codes Folder filters on.
        if (mediaWrapper.getType() == 1) {
            this.setAudio(true);
            this.setType(2);
        } else {
            if (mediaWrapper.getType() == 0) {
                this.setType(1);
            } else {
                this.setType(3);
            }
        }
    }

    public long getCurrentTime ()
    {
        return currentTime;
    }

    public void setCurrentTime (long currentTime)
    {
        this.currentTime = currentTime;
    }

    public long getTotalTime ()
    {
        return this.totalTime;
    }

    public boolean isNativeSubtitle ()
    {
        return nativeSubtitle;
    }

    public boolean haveSubtitle (Context context)
    {
        boolean hasSubtitle;
        // A built-in subtitle short-circuits the search. Otherwise SubtitleFileFinder is
        // initialized before each lookup of subtitle files for this path, and any hit counts.
        if(nativeSubtitle)
        {
            hasSubtitle = nativeSubtitle;
        }
        else
        {
            SubtitleFileFinder.initialize();
            hasSubtitle = !SubtitleFileFinder.findSubtitleFiles(context, getPath()).isEmpty();
        }
        return hasSubtitle;
    }

    public void setNativeSubtitle (boolean nativeSubtitle)
    {
        this.nativeSubtitle = nativeSubtitle;
    }

    public void setTotalTime (long totalTime)
    {
        this.totalTime = totalTime;
    }

    public OmdbInfo getOmdbInfo ()
    {
        return omdbInfo;
    }

    public void setOmdbInfo (OmdbInfo omdbInfo)
    {
        this.omdbInfo = omdbInfo;
    }

    public String getAudioCodec ()
    {
        return audioCodec;
    }

    public void setAudioCodec (String audioCodec)
    {
        this.audioCodec = audioCodec;
    }

    public boolean isPortrait ()
    {
        return isPortrait;
    }

    public void setPortrait (boolean portrait)
    {
        isPortrait = portrait;
    }
}
