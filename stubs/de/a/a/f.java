/*
 * Stand-in for the shortened name of Autobahn Android's connection handler: the callbacks the
 * conversation screen overrides.
 */
package de.a.a;

public interface f {
    void onConnect();

    /** A text frame from the server, e.g. a WAMP v1 event [8, topicUri, event]. */
    void onMessage(String message);

    void onDisconnect(int code, String reason);

    void onError(Exception error);
}
