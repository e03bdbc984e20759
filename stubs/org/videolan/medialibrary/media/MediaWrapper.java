/*
 * Stand-in for libVLC medialibrary's MediaWrapper: a media item by its location. Its type comes from
 * the file extension (or a local folder), its title from the location's last segment and its date
 * from the local file; artwork, display title and size (text) are what the caller sets.
 */
package org.videolan.medialibrary.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.Extensions;

import java.io.File;
import java.util.Locale;

public class MediaWrapper implements Parcelable {
    public static final int TYPE_ALL = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_DIR = 3;

    private final Uri uri;
    private String title;
    private String artworkURL;
    private String size;

    public MediaWrapper(Uri uri) {
        this.uri = uri;
        this.title = uri.getLastPathSegment();
    }

    public MediaWrapper(Media media) {
        this(media.getUri());
        String title = media.getMeta(Media.Meta.Title);
        if (title != null)
            this.title = title;
        this.artworkURL = media.getMeta(Media.Meta.ArtworkURL);
    }

    public Uri getUri() {
        return uri;
    }

    /** The URI as text, e.g. "file:///sdcard/a.mp4" or "smb://host/share/a.mp4". */
    public String getLocation() {
        return uri.toString();
    }

    public String getTitle() {
        return title;
    }

    public void setDisplayTitle(String title) {
        this.title = title;
    }

    public String getArtworkURL() {
        return artworkURL;
    }

    public void setArtworkURL(String artworkURL) {
        this.artworkURL = artworkURL;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    private File getLocalFile() {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            return uri.getPath() == null ? null : new File(uri.getPath());
        return null;
    }

    /** TYPE_DIR for a local folder, TYPE_VIDEO or TYPE_AUDIO by extension, else TYPE_ALL. */
    public int getType() {
        File file = getLocalFile();
        if (file != null && file.isDirectory())
            return TYPE_DIR;
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot == -1)
            return TYPE_ALL;
        String extension = name.substring(dot).toLowerCase(Locale.ENGLISH);
        if (Extensions.VIDEO.contains(extension))
            return TYPE_VIDEO;
        if (Extensions.AUDIO.contains(extension))
            return TYPE_AUDIO;
        return TYPE_ALL;
    }

    /** The local file's modification time in ms, 0 when it is not a local file. */
    public long getLastModified() {
        File file = getLocalFile();
        return file != null ? file.lastModified() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(title);
        dest.writeString(artworkURL);
        dest.writeString(size);
    }

    public static final Parcelable.Creator<MediaWrapper> CREATOR = new Parcelable.Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel in) {
            MediaWrapper mw = new MediaWrapper((Uri) in.readParcelable(Uri.class.getClassLoader()));
            mw.title = in.readString();
            mw.artworkURL = in.readString();
            mw.size = in.readString();
            return mw;
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}
