// Stands in for the WAMP v1 client connection (Autobahn Android's WampConnection): a small WAMP v1
// client whose WebSocket is org.java-websocket's; handlers run on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.json.JSONArray;

import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WampConnection implements Wamp {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, EventHandler> handlers = new ConcurrentHashMap<>();
    private WebSocketClient socket;
    private volatile boolean open;

    @Override
    public void connect(String uri, final ConnectionHandler handler) {
        socket = new WebSocketClient(URI.create(uri), new Draft_6455(Collections.<IExtension>emptyList(),
                Collections.<IProtocol>singletonList(new Protocol("wamp")))) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(final String text) {
                try {
                    JSONArray frame = new JSONArray(text);
                    if (frame.getInt(0) == 0) { // WELCOME
                        open = true;
                        main.post(handler::onOpen);
                    } else if (frame.getInt(0) == 8) { // EVENT
                        final EventHandler events = handlers.get(frame.getString(1));
                        if (events != null) main.post(() -> events.onEvent(text));
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                open = false;
                main.post(handler::onClose);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        socket.connect();
    }

    @Override
    public void disconnect() {
        open = false;
        if (socket != null) socket.close();
    }

    @Override
    public boolean isConnected() {
        return open;
    }

    @Override
    public void unsubscribe() {
        for (String topic : handlers.keySet()) send(new JSONArray().put(6).put(topic));
        handlers.clear();
    }

    @Override
    public void publish(String topic, String event) {
        send(new JSONArray().put(7).put(topic).put(event));
    }

    @Override
    public void subscribe(String topic, Class type, EventHandler handler) {
        handlers.put(topic, handler);
        send(new JSONArray().put(5).put(topic));
    }

    private void send(JSONArray frame) {
        if (open) socket.send(frame.toString());
    }
}
