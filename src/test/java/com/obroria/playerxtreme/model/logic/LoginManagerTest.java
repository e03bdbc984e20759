/*
 * Covers how LoginManager finds credentials for a network share: a saved NetworkFav server
 * supplies the login for shares beneath it, and a login cached for a root answers the libVLC login
 * dialog raised for a sub-folder. The tests assign the static NetworkFolderFragment.rootUri and
 * currentUri directly before calling isLoggedIn and loginIfSaved.
 */
package com.obroria.playerxtreme.model.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.videolan.libvlc.Dialog;

/** The login a network share is opened with, as the network screens ask LoginManager for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    @Test
    public void aShareWithoutCachedLoginUsesItsSavedServer() {
        NetworkFav server = new NetworkFav();
        server.setServerURI("smb://nas");
        server.setServerUserName("bob");
        server.setServerPassword("secret");
        server.save();
        Uri share = Uri.parse("smb://nas/movies");

        // The share has no cached login, so the credentials come from the saved server whose URI
        // starts the share's path; isSaved being true marks that source.
        Credentials login = LoginManager.getLogin(share);

        assertEquals("bob", login.getUsername());
        assertEquals("secret", login.getPassword());
        assertTrue(login.isSaved());
        // The same object comes back on the second call, so the first lookup cached it.
        assertSame(login, LoginManager.getLogin(share));
        NetworkFolderFragment.rootUri = Uri.parse("smb://nas");
        NetworkFolderFragment.currentUri = share;
        assertTrue(LoginManager.isLoggedIn());
        // A share on another host matches no saved server and gives null.
        assertNull(LoginManager.getLogin(Uri.parse("smb://other/movies")));
    }

    @Test
    public void aRememberedServerLoginAnswersItsSubFolderUnlogged() {
        Uri root = Uri.parse("smb://files/share");
        Credentials remembered = new Credentials();
        remembered.setUsername("bob");
        remembered.setPassword("secret");
        remembered.setRememberEnabled(true);
        LoginManager.cacheLogin(root, remembered);
        NetworkFolderFragment.rootUri = root;
        NetworkFolderFragment.currentUri = Uri.parse("smb://files/share/movies");
        final Dialog.LoginDialog[] asked = {null};
        final boolean[] answered = {false};
        // onDisplay captures the dialog instead of showing it; the capture only happens once the
        // main looper is idled below.
        Dialog.setCallbacks(null, new Dialog.Callbacks() {
            @Override
            public void onDisplay(Dialog.LoginDialog dialog) {
                asked[0] = dialog;
            }
        });
        Dialog.login(NetworkFolderFragment.currentUri, new Runnable() {
            @Override
            public void run() {
                answered[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The captured dialog asks for the sub-folder, yet loginIfSaved answers it with the root's
        // remembered login, and the Runnable given to Dialog.login runs.
        assertTrue(LoginManager.loginIfSaved(asked[0]));
        assertTrue(answered[0]);
        // No log message may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg != null && item.msg.contains("secret"));
    }
}
