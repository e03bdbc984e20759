// Stands in for the WAMP v1 client interface (Autobahn Android's Wamp), which no registry serves:
// connect, disconnect, connection state, subscribe, unsubscribe and publish, as the support SDK calls them.
package de.tavendo.autobahn;

public interface Wamp {
    /** Connects to a ws:// or wss:// address; the handler hears when the session opens and when it closes. */
    void connect(String uri, ConnectionHandler handler);

    /** Closes the connection. */
    void disconnect();

    /** Whether the session is open. */
    boolean isConnected();

    /** Drops every subscription. */
    void unsubscribe();

    /** Publishes an event to a topic. */
    void publish(String topic, String event);

    /** Subscribes to a topic; each event of it goes to the handler. */
    void subscribe(String topic, Class type, EventHandler handler);

    // Stands in for the WAMP v1 connection handler (Autobahn Android's Wamp.ConnectionHandler).
    interface ConnectionHandler {
        /** The session is open. */
        void onOpen();

        /** The connection closed or could not be made. */
        void onClose();
    }

    // Stands in for the WAMP v1 event handler (Autobahn Android's Wamp.EventHandler).
    interface EventHandler {
        /** One event of a subscribed topic: the EVENT frame as received, [8, topic, event]. */
        void onEvent(Object event);
    }
}
