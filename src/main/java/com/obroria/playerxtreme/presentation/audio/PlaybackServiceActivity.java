/*
 * Base activity that holds a PlaybackService reference while it is started: onStart connects,
 * onStop disconnects, and the two callbacks set or clear service. The nested
 * PlaybackServiceConnector wraps PlaybackService.ServiceConnector and keeps its own copy of the
 * service. It relays each connect or disconnect event first to the client callback and then to
 * each registered listener.
 */
package com.obroria.playerxtreme.presentation.audio;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;

import com.obroria.playerxtreme.presentation.vlc.PlaybackService;
import com.obroria.playerxtreme.presentation.vlc.PlaybackService.ServiceConnector.ServiceCallback;

import java.util.ArrayList;

public class PlaybackServiceActivity extends Activity implements PlaybackService.ServiceConnector.ServiceCallback {

    /**
     * The activity passes itself as both the context and the callback, so the connector's events
     * arrive in the two final methods below.
     */
    private final PlaybackServiceConnector serviceConnector = new PlaybackServiceConnector(this, this);
	protected PlaybackService service;

	@Override
	protected void onStart() {
		super.onStart();
		serviceConnector.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		serviceConnector.disconnect();
	}

	@Override
	public final void onServiceConnected(PlaybackService service) {
		// Final, so subclasses cannot override these callbacks; they only read the protected
		// service field.
		this.service = service;

	}

	@Override
	public final void onServiceDisconnected() {
		this.service = null;
	}

    public static final class PlaybackServiceConnector {

		/**
		 * Extra callbacks, told of each event after the client callback and in list order.
		 */
		private ArrayList<ServiceCallback> listeners = new ArrayList<ServiceCallback>();
		private final ServiceCallback clientCallback;
		protected PlaybackService service;

        private final ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public final void onServiceConnected(PlaybackService service) {
                PlaybackServiceConnector.this.service = service;
                clientCallback.onServiceConnected(service);
            	for(ServiceCallback listener : listeners){
            		listener.onServiceConnected(PlaybackServiceConnector.this.service);
            	}
            }

            @Override
            public final void onServiceDisconnected() {
                // Clears the connector's own service field, because this callback has no field of
                // that name.
                service = null;
                clientCallback.onServiceDisconnected();
            	for(ServiceCallback listener : listeners){
            		listener.onServiceDisconnected();
            	}
            }
        };

        private PlaybackService.ServiceConnector connection;

        public PlaybackServiceConnector(Context context, PlaybackService.ServiceConnector.ServiceCallback activityCallback) {
            // serviceCallback is a field initializer, so it already exists when the wrapped
            // connector is built here.
            this.connection = new PlaybackService.ServiceConnector(context, serviceCallback);
            this.clientCallback = activityCallback;
        }

        @MainThread
        public final void connect() {
            connection.connect();
        }

        @MainThread
        public final void disconnect() {
            // Reports the disconnect to the client and the listeners itself before tearing down
            // the connection, so service is already null by the time disconnect returns.
            serviceCallback.onServiceDisconnected();
            connection.disconnect();
        }
    }
}
