/*
 * Robolectric test of the via-URL screen, reached from row 1 of the Network tab's shared list. A
 * typed stream address is sent, which starts VideoPlayerActivity with that address and records it
 * in VlcPlayerManager's recent MRLs. The test then checks, in this order, deleting the address
 * from the history list, undoing through the snackbar, deleting it again and pressing back,
 * advancing the main looper's clock after each step.
 */
package com.obroria.playerxtreme.presentation.network;

import static com.obroria.playerxtreme.presentation.fragments.NetworkFragmentTest.openNetworkTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;
import com.obroria.playerxtreme.presentation.vlc.VlcPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import xmw.app.playerxtreme.R;

/** "via URL" on the Network tab: a typed stream opens in the player and joins the history. */
@RunWith(RobolectricTestRunner.class)
public class StreamUrlFragmentTest {
    private static final String URL = "http://127.0.0.1:8080/live.m3u8";

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aStreamUrlPlaysAndIsKeptWithUndoableDelete() {
        NetworkFragment network = openNetworkTab();
        ((RecyclerView) network.getView().findViewById(R.id.rv_Network_shared))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        wait(400);
        View screen = network.getActivity().getSupportFragmentManager().findFragmentByTag("StreamUrlFragment").getView();

        ((TextInputLayout) screen.findViewById(R.id.mrl_edit)).getEditText().setText(" " + URL);
        screen.findViewById(R.id.send).performClick();
        Intent played = shadowOf(network.getActivity()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(Uri.parse(URL), played.getData());
        assertEquals(List.of(URL), VlcPlayerManager.getInstance().getRecentMrls());

        RecyclerView history = screen.findViewById(R.id.mrl_list);
        wait(10);
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mrl_item_delete).performClick();
        // After a delete the row leaves the adapter; the snackbar's undo button, found in the
        // activity's view, brings it back in both the list and the recent MRLs.
        wait(500);
        assertEquals(0, history.getAdapter().getItemCount());
        network.getActivity().findViewById(android.support.design.R.id.snackbar_action).performClick();
        wait(500);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(List.of(URL), VlcPlayerManager.getInstance().getRecentMrls());

        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mrl_item_delete).performClick();
        // Without undo, the stored list is read only after five seconds, well past the half-second
        // waits above, and by then the address is gone.
        wait(5000);
        assertEquals(List.of(), VlcPlayerManager.getInstance().getRecentMrls());

        // Back leaves the URL screen for the Network tab.
        network.getActivity().onBackPressed();
        wait(10);
        // Back pops the URL screen rather than finishing the activity.
        assertFalse(network.getActivity().isFinishing());
        assertNull(network.getActivity().getSupportFragmentManager().findFragmentByTag("StreamUrlFragment"));
    }
}
