// Stands in for the WAMP v1 client connection (Autobahn Android's WampConnection): a small WAMP v1
// client whose WebSocket is org.java-websocket's; handlers run on the main thread.
package de.a.a;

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

public class h implements e {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, g> handlers = new ConcurrentHashMap<>();
    private WebSocketClient socket;
    private volatile boolean open;

    @Override
    public void a(String uri, final f handler) {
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
                        main.post(handler::a);
                    } else if (frame.getInt(0) == 8) { // EVENT
                        final g events = handlers.get(frame.getString(1));
                        if (events != null) main.post(() -> events.a(text));
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                open = false;
                main.post(handler::b);
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        socket.connect();
    }

    @Override
    public void a() {
        open = false;
        if (socket != null) socket.close();
    }

    @Override
    public boolean b() {
        return open;
    }

    @Override
    public void c() {
        for (String topic : handlers.keySet()) send(new JSONArray().put(6).put(topic));
        handlers.clear();
    }

    @Override
    public void a(String topic, String event) {
        send(new JSONArray().put(7).put(topic).put(event));
    }

    @Override
    public void a(String topic, Class type, g handler) {
        handlers.put(topic, handler);
        send(new JSONArray().put(5).put(topic));
    }

    private void send(JSONArray frame) {
        if (open) socket.send(frame.toString());
    }
}
