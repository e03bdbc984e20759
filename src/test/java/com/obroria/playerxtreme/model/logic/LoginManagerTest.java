package com.obroria.playerxtreme.model.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.network.NetworkFolderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        Credentials login = (Credentials) LoginManager.getLogin(share);

        assertEquals("bob", login.getUsername());
        assertEquals("secret", login.getPassword());
        assertTrue(login.isSaved());
        assertSame(login, LoginManager.getLogin(share));
        NetworkFolderFragment.rootUri = Uri.parse("smb://nas");
        NetworkFolderFragment.currentUri = share;
        assertTrue(LoginManager.isLoggedIn());
        assertNull(LoginManager.getLogin(Uri.parse("smb://other/movies")));
    }
}
