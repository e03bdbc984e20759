package com.obroria.playerxtreme.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.StoragePaths;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts playback in the player screen, which plays StoragePaths.mediaList: the intent carries the
 * media at the start position as its data and the start position as EXTRA_POSITION.
 */
public final class ExternalPlayerLauncher {
    public static final String EXTRA_POSITION = "position";

    /**
     * Callers that play a list have put its items in StoragePaths.mediaList in the same order.
     */
    public static void play(Context context, List<MediaWrapper> mediaList, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW, mediaList.get(position).getUri());
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void play(Context context, MediaWrapper media) {
        StoragePaths.mediaList = new ArrayList<>(Arrays.asList(media));
        play(context, Arrays.asList(media), 0);
    }

    /**
     * Plays one file; it becomes the player's whole list (StoragePaths.mediaList).
     */
    public static void play(Context context, MediaFile mediaFile) {
        StoragePaths.mediaList = new ArrayList<>(Arrays.asList(mediaFile));
        MediaWrapper media = new MediaWrapper(MediaWrapperFactory.getUri(mediaFile.getPath()));
        media.setDisplayTitle(mediaFile.getTitle());
        media.setArtworkURL(mediaFile.getArtWorkUrl());
        play(context, Arrays.asList(media), 0);
    }

    /**
     * Plays a location typed or picked by the user: a URL, or a local path.
     */
    public static void launch(Context context, String location) {
        play(context, new MediaWrapper(AndroidUtil.LocationToUri(location)));
    }

    /**
     * Offers a file handed over by another app, which is no video, to the apps that open it.
     */
    public static void launch(Uri uri) {
        Context context = PlayerExtremeApp.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, context.getContentResolver().getType(uri));
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The album of a track: the name of the folder holding it ("" when it has none).
     */
    public static String getAlbumTitle(Context context, MediaWrapper media) {
        String path = media.getUri().getPath();
        File folder = path == null ? null : new File(path).getParentFile();
        return folder == null ? "" : folder.getName();
    }
}
