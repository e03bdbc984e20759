/*
 * Stand-in for the shortened name of the WAMP v1 connection of Autobahn Android (de.tavendo.autobahn,
 * not on Maven Central): the calls the conversation screen makes on its socket.
 */
package de.a.a;

public interface e {
    /** Connects to the server at the ws:// uri; the handler hears of the connection and its frames. */
    void a(String uri, f handler);

    /** Disconnects. */
    void a();

    /** Whether the connection is open. */
    boolean b();

    /** Stops handing incoming frames on. */
    void c();

    /** Publishes the event on the topic. */
    void a(String topicUri, String event);
}
