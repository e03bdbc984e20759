/*
 * A bound and started service that owns one libVLC MediaPlayer, created in onCreate, along with
 * the play list and the index of the current item. load replaces the list and plays an item, and
 * playIndex builds a new libVLC Media for the chosen item, applying the saved subtitle scale. Most
 * of the other methods pass straight through to the player. ServiceConnector starts the service
 * before binding it, so the service outlives any single client until it is stopped.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.obroria.playerxtreme.model.logic.MediaPlaylist;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.model.utils.LibVlcInstance;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.medialibrary.media.MediaWrapper;

import java.util.List;

/**
 * Holds the libVLC player and the play list, so playback outlives the player screen.
 */
public class PlaybackService extends Service {

    /**
     * The binder hands back this very instance, which works because clients run in the same
     * process.
     */
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private final MediaPlaylist mediaList = new MediaPlaylist();
    /**
     * This is -1 until an item has been played, and hasMedia and the getters for the current item
     * test for that value.
     */
    private int currentIndex = -1;

    private final class LocalBinder extends Binder {
        PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every Media in playIndex is built on this same shared LibVLC instance.
        mediaPlayer = new MediaPlayer(LibVlcInstance.getInstance());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Playback stops here so that the player does not keep running after the service is gone.
        mediaPlayer.stop();
        super.onDestroy();
    }

    public final MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Replaces the play list and plays the item at the position.
     */
    public final void load(List<MediaWrapper> list, int position) {
        // The old entries are cleared first, so items from a previous list never stay ahead of the
        // new ones.
        mediaList.clear();
        for (MediaWrapper media : list)
            mediaList.add(media);
        playIndex(position);
    }

    public final void playIndex(int index) {
        // An index outside the list is ignored, and the current item and playback stay as they
        // were.
        if (index < 0 || index >= mediaList.size())
            return;
        currentIndex = index;
        Media media = new Media(LibVlcInstance.getInstance(), mediaList.get(index).getUri());
        // The media is parsed before it is handed to the player.
        media.parse();
        // The subtitle size chosen in the player, as a percentage of the normal size.
        media.addOption(":sub-text-scale=" + Math.round(PlayerPreferences.getSubTileSize(this) * 100));
        mediaPlayer.setMedia(media);
        mediaPlayer.play();
    }

    public final int getCurrentMediaPosition() {
        return currentIndex;
    }

    public final int getMediaListSize() {
        return mediaList.size();
    }

    public final boolean hasMedia() {
        return currentIndex != -1;
    }

    public final MediaWrapper getCurrentMediaWrapper() {
        // This returns null when nothing has been played yet, and so does getCurrentMediaLocation.
        return hasMedia() ? mediaList.get(currentIndex) : null;
    }

    public final String getCurrentMediaLocation() {
        return hasMedia() ? getCurrentMediaWrapper().getLocation() : null;
    }

    public final boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public final void play() {
        mediaPlayer.play();
    }

    public final void pause() {
        mediaPlayer.pause();
    }

    public final MediaPlayer.TrackDescription[] getAudioTracks() {
        return mediaPlayer.getAudioTracks();
    }

    public final boolean setAudioTrack(int index) {
        return mediaPlayer.setAudioTrack(index);
    }

    public final MediaPlayer.TrackDescription[] getSpuTracks() {
        return mediaPlayer.getSpuTracks();
    }

    public final boolean setSpuTrack(int index) {
        return mediaPlayer.setSpuTrack(index);
    }

    public final boolean setSpuDelay(long delay) {
        return mediaPlayer.setSpuDelay(delay);
    }

    public final boolean setAudioDelay(long delay) {
        return mediaPlayer.setAudioDelay(delay);
    }

    public final boolean addSubtitleTrack(String path) {
        // The file is added as a subtitle track of the current media, and the player's boolean
        // result is returned.
        return mediaPlayer.setSubtitleFile(path);
    }

    /**
     * Binds a client to the service between connect and disconnect.
     */
    public static final class ServiceConnector {

        public interface ServiceCallback {
            void onServiceConnected(PlaybackService service);

            void onServiceDisconnected();
        }

        private final Context context;
        private final ServiceCallback callback;
        /**
         * This is true only while bindService has reported success, so disconnect never unbinds a
         * connection that was not made.
         */
        private boolean bound = false;

        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to LocalBinder, which assumes a client in the same process.
                callback.onServiceConnected(((LocalBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onServiceDisconnected();
            }
        };

        public ServiceConnector(Context context, ServiceCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public final void connect() {
            Intent intent = new Intent(context, PlaybackService.class);
            // Starting the service as well as binding it keeps it alive after unbind, until
            // stopService is called.
            context.startService(intent);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        public final void disconnect() {
            if (bound)
                context.unbindService(connection);
            bound = false;
        }
    }
}
