// Stands in for the support service's live-chat endpoint (the WAMP v1 broker the SDK's conversation
// talks to): relays each published event to the topic's subscribers, stores it, and answers a
// missed-messages request (message_type 8) with the stored events newer than its msg_date_time.
// It speaks TLS (wss://) with the self-signed certificate for 127.0.0.1 in
// stubs/omdbserver/posters.p12 (password "changeit"), which the test JVM trusts (pom.xml).
package supportserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WampRelay extends WebSocketServer {
    private final Map<String, Set<WebSocket>> subscribers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> events = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public WampRelay(int port) throws IOException {
        super(new InetSocketAddress("127.0.0.1", port), Collections.<Draft>singletonList(new Draft_6455(
                Collections.<IExtension>emptyList(), Collections.<IProtocol>singletonList(new Protocol("wamp")))));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(omdbserver.OmdbServer.sslContext()));
    }

    /** Starts listening and waits until the port is bound; port 0 takes a free one (see getPort). */
    public WampRelay begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** The events stored for a topic, oldest first. */
    public List<String> events(String topic) {
        return events.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
    }

    /** Publishes an event as the support side does: stores it and sends it to the subscribers. */
    public void publish(String topic, String event) {
        events(topic).add(event);
        for (WebSocket subscriber : subscribers.getOrDefault(topic, Collections.<WebSocket>emptySet())) {
            send(subscriber, topic, event);
        }
    }

    private static void send(WebSocket socket, String topic, String event) {
        if (socket.isOpen()) socket.send(new JSONArray().put(8).put(topic).put(event).toString());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(new JSONArray().put(0).put(Integer.toHexString(conn.hashCode())).put(1).put("supportserver").toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONArray frame = new JSONArray(message);
            String topic = frame.getString(1);
            switch (frame.getInt(0)) {
                case 5: // SUBSCRIBE
                    subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArraySet<>()).add(conn);
                    break;
                case 6: // UNSUBSCRIBE
                    subscribers.getOrDefault(topic, Collections.<WebSocket>emptySet()).remove(conn);
                    break;
                case 7: // PUBLISH
                    String event = frame.getString(2);
                    JSONObject fields = new JSONObject(event);
                    if (fields.optInt("message_type") == 8) {
                        String since = fields.optString("msg_date_time");
                        for (String stored : new ArrayList<>(events(topic))) {
                            if (new JSONObject(stored).optString("msg_date_time").compareTo(since) > 0) {
                                send(conn, topic, stored);
                            }
                        }
                    } else {
                        publish(topic, event);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.err.println("WampRelay: bad frame " + message + ": " + e);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> set : subscribers.values()) set.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("WampRelay: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
