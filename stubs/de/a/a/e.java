// Stands in for the WAMP v1 client interface (Autobahn Android's Wamp), which no registry serves:
// connect, disconnect, connection state, subscribe, unsubscribe and publish, as the support SDK calls them.
package de.a.a;

public interface e {
    /** Connects to a ws:// or wss:// address; the handler hears when the session opens and when it closes. */
    void a(String uri, f handler);

    /** Closes the connection. */
    void a();

    /** Whether the session is open. */
    boolean b();

    /** Drops every subscription. */
    void c();

    /** Publishes an event to a topic. */
    void a(String topic, String event);

    /** Subscribes to a topic; each event of it goes to the handler. */
    void a(String topic, Class type, g handler);
}
