/*
 * Stand-in for the shortened name of Autobahn Android's WampConnection: WAMP v1 frames over the
 * Java-WebSocket client (org.java-websocket, served by Maven Central).
 */
package de.a.a;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;

import java.net.URI;

public class h implements e {
    private WebSocketClient socket;
    private volatile boolean listening;

    @Override
    public void a(String uri, final f handler) {
        listening = true;
        socket = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                handler.onConnect();
            }

            @Override
            public void onMessage(String message) {
                if (listening) {
                    handler.onMessage(message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                handler.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception error) {
                handler.onError(error);
            }
        };
        socket.connect();
    }

    @Override
    public void a() {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public boolean b() {
        return socket != null && socket.isOpen();
    }

    @Override
    public void c() {
        listening = false;
    }

    @Override
    public void a(String topicUri, String event) {
        // WAMP v1 PUBLISH: [7, topicUri, event]
        socket.send(new JSONArray().put(7).put(topicUri).put(event).toString());
    }
}
