/* Adapter for jcifs 1.3.17's SmbFile under the shortened name the app calls:
 * d() = exists(), e() = isFile(), f() = length(). */
package c.c;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class as extends SmbFile {
    public as(String url, m auth) throws MalformedURLException {
        super(url, auth.auth);
    }

    public boolean d() throws SmbException {
        return exists();
    }

    public boolean e() throws SmbException {
        return isFile();
    }

    public long f() throws SmbException {
        return length();
    }
}
