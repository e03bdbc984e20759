/*
 * Stand-in for the shortened name of ContentType of cz.msebera.android:httpclient; k is its 11th
 * constant, TEXT_XML.
 */
package a.a.a.a.g;

import cz.msebera.android.httpclient.entity.ContentType;

public final class e {
    public static final ContentType k = ContentType.TEXT_XML;
}
