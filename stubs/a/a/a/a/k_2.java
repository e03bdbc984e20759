/*
 * Stand-in for the shortened name of HttpEntity of cz.msebera.android:httpclient (served by Maven
 * Central).
 */
package a.a.a.a;

import cz.msebera.android.httpclient.HttpEntity;

public interface k_2 extends HttpEntity {
}
