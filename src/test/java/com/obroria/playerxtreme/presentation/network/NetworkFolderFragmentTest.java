package com.obroria.playerxtreme.presentation.network;

import static com.obroria.playerxtreme.presentation.fragments.NetworkFragmentTest.openNetworkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import xmw.app.playerxtreme.R;

/** A saved server opened from the Network tab: its folder listed, its login asked and answered. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFolderFragmentTest {
    /**
     * Saved as a favourite; a null user and password leave the server without a stored login.
     */
    private static void saveServer(String uri, String user, String password) {
        NetworkFav server = new NetworkFav();
        server.setServerURI(uri);
        server.setServerName("nas");
        server.setServerUserName(user);
        server.setServerPassword(password);
        server.setFavorite(true);
        server.save();
    }

    /**
     * Moves the paused main looper's clock forward, running every task posted or delayed within
     * that span, so timers and posted results in the code under test fire.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the first saved server of the Network tab and lets its browse start. */
    private static NetworkFolderFragment openServer() {
        NetworkFragment network = openNetworkTab();
        ((RecyclerView) network.getView().findViewById(R.id.rv_Network_shared))
                .findViewHolderForAdapterPosition(3).itemView.performClick();
        wait(300);
        return (NetworkFolderFragment) network.getChildFragmentManager().findFragmentByTag("BrowseNetwork");
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * need the list already filled.
     */
    private static View child(NetworkFolderFragment folder, int position) {
        return ((RecyclerView) folder.getView().findViewById(R.id.lv_media_list))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aFileShareListsItsEntriesAndPlaysOne() throws Exception {
        // The process id gives each test JVM its own folder; mkdirs on Series also creates the
        // share folder itself.
        File share = new File(System.getProperty("java.io.tmpdir"), "share-" + ProcessHandle.current().pid());
        new File(share, "Series").mkdirs();
        new File(share, "clip.mp4").createNewFile();
        saveServer(Uri.fromFile(share).toString(), null, null);

        NetworkFolderFragment folder = openServer();
        // A second wait gives the listing time to arrive after the browse starts.
        wait(300);
        RecyclerView list = folder.getView().findViewById(R.id.lv_media_list);
        // Two entries, the Series folder and clip.mp4, with the folder expected at position 0 and
        // the video at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Series", ((TextView) child(folder, 0).findViewById(R.id.tv_media_title)).getText().toString());

        child(folder, 1).performClick();
        Intent played = shadowOf(folder.getActivity()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(share, "clip.mp4")), played.getData());
    }

    @Test
    public void aSavedLoginAnswersTheShare() {
        saveServer("smb://nas", "bob", "secret");
        NetworkFolderFragment folder = openServer();

        // With a user and password saved, no fragment tagged login is shown and the loading
        // indicator is already hidden.
        assertNull(folder.getFragmentManager().findFragmentByTag("login"));
        assertEquals(View.GONE, folder.getView().findViewById(R.id.progress_loading).getVisibility());
    }

    @Test
    public void withoutASavedLoginTheUserIsAsked() {
        saveServer("smb://nas", null, null);
        NetworkFolderFragment folder = openServer();
        Fragment login = folder.getFragmentManager().findFragmentByTag("login");
        View dialog = login.getView();
        // Without them, a login dialog is shown in the same fragment manager while the folder's
        // progress stays visible.
        assertEquals(View.VISIBLE, folder.getView().findViewById(R.id.progress_loading).getVisibility());

        ((TextView) dialog.findViewById(R.id.login)).setText("bob");
        ((TextView) dialog.findViewById(R.id.password)).setText("secret");
        ((TextView) dialog.findViewById(R.id.domain)).setText("corp");
        dialog.findViewById(R.id.action).performClick();
        wait(100);

        // The typed domain is folded into the cached user name: login bob and domain corp give
        // bob;CORP, with the domain upper-cased.
        Credentials cached = LoginManager.getLogin(Uri.parse("smb://nas"));
        assertEquals("bob;CORP", cached.getUsername());
        assertEquals("secret", cached.getPassword());
        assertEquals(View.GONE, folder.getView().findViewById(R.id.progress_loading).getVisibility());
    }
}
