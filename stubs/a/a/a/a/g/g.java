/*
 * Stand-in for the shortened name of StringEntity of cz.msebera.android:httpclient.
 */
package a.a.a.a.g;

import java.io.UnsupportedEncodingException;

import a.a.a.a.k_2;
import cz.msebera.android.httpclient.entity.StringEntity;

public class g extends StringEntity implements k_2 {
    public g(String string) throws UnsupportedEncodingException {
        super(string);
    }
}
