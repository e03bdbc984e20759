// Stands in for the WAMP v1 connection handler (Autobahn Android's Wamp.ConnectionHandler).
package de.a.a;

public interface f {
    /** The session is open. */
    void a();

    /** The connection closed or could not be made. */
    void b();
}
