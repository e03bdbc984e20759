/* Adapter for jcifs 1.3.17's NtlmPasswordAuthentication under the shortened name the app calls;
 * c.c.as hands the credentials it holds on to SmbFile. */
package c.c;

import jcifs.smb.NtlmPasswordAuthentication;

public class m {
    final NtlmPasswordAuthentication auth;

    public m(String domain, String username, String password) {
        auth = new NtlmPasswordAuthentication(domain, username, password);
    }
}
