// Stands in for the WAMP v1 event handler (Autobahn Android's Wamp.EventHandler).
package de.a.a;

public interface g {
    /** One event of a subscribed topic: the EVENT frame as received, [8, topic, event]. */
    void a(Object event);
}
