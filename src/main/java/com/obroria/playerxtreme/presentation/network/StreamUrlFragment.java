/*
 * Fragment screen where a stream address is typed and opened in an external player, with a list of
 * recent addresses below it. The recent list comes from the VlcPlayerManager singleton at creation
 * and is read again after each submission, then handed to the adapter. Enter, the keyboard's Done
 * or Go action and the send button all lead into one submit routine. The typed text is saved under
 * the "mrl" key and put back once the view is rebuilt. On resume the host, which must be a
 * FileManagerActivity, has its drawer disabled and its title set.
 */
package com.obroria.playerxtreme.presentation.network;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.utils.ExternalPlayerLauncher;
import com.obroria.playerxtreme.model.utils.InputUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapters.StreamHistoryAdapter;
import com.obroria.playerxtreme.presentation.vlc.VlcPlayerManager;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

/**
 * Lets the user enter a stream URL (MRL) and shows the recently opened ones.
 */
public final class StreamUrlFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {

    private RecyclerView mrlList;
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<String> recentMrls;
    TextInputLayout mrlInput;
    ImageView sendButton;
    private StreamHistoryAdapter mrlAdapter = null;
    View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onCreateView, because the adapter is built from this list there.
        recentMrls = VlcPlayerManager.getInstance().getRecentMrls();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_stream_url, container, false);
        /* Set up views */
        rootView = v.findViewById(R.id.mrl_root);
        mrlInput = v.findViewById(R.id.mrl_edit);
        sendButton = v.findViewById(R.id.send);
        mrlInput.getEditText().setOnKeyListener(this);
        mrlInput.getEditText().setOnEditorActionListener(this);
        mrlInput.setHint(getString(R.string.open_mrl_dialog_msg));
        mrlList = v.findViewById(R.id.mrl_list);
        layoutManager = new LinearLayoutManager(getActivity());
        mrlList.setLayoutManager(layoutManager);
        mrlAdapter = new StreamHistoryAdapter(recentMrls);
        mrlList.setAdapter(mrlAdapter);

        sendButton.setOnClickListener(this);

        return v;
    }


    @Override
    public final void onStart() {
        super.onStart();
        // Asks the activity to rebuild its options menu each time this screen starts.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view may not exist yet, so the input is read only when it does; the text goes under
        // the "mrl" key that onViewStateRestored reads back.
        if (mrlInput != null)
            outState.putString("mrl", mrlInput.getEditText().getText().toString());
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so the input exists here; on a fresh start the bundle is null
        // and the field stays as inflated.
        if (savedInstanceState != null && mrlInput != null) {
            String mrl = savedInstanceState.getString("mrl");
            mrlInput.getEditText().setText(mrl);
        }
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Submit on an Enter key press; the Done/Go actions come through onEditorAction
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Returning the submit result consumes Enter only when something was sent; with an
            // empty field the event is passed on.
            return submitMrl();
        }
        return false;
    }

    /**
     * With non-empty text it hides the keyboard, opens the trimmed address externally, records it
     * as recent, reloads the list from the manager into the adapter, refreshes the menu and clears
     * the field. It returns true only when it acted, which lets the key and editor handlers report
     * whether they consumed the event.
     */
    private boolean submitMrl() {
        if (!TextUtils.isEmpty(mrlInput.getEditText().getText().toString())) {
            InputUtils.hideKeyboard(mrlInput);
            ExternalPlayerLauncher.launch(getActivity(), mrlInput.getEditText().getText().toString().trim());
            VlcPlayerManager.getInstance().addRecentMrl(mrlInput.getEditText().getText().toString().trim());
            // Read again after adding, so the list shows the new entry as the manager now holds
            // it.
            recentMrls = VlcPlayerManager.getInstance().getRecentMrls();
            mrlAdapter.setItems(recentMrls);
            getActivity().supportInvalidateOptionsMenu();
            // Cleared last, since the lines above still read the typed text.
            mrlInput.getEditText().getText().clear();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done and Go submit; other editor actions are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)
            return submitMrl();
        return false;
    }

    @Override
    public final void onClick(View v) {
        // The result is ignored here; a tap with an empty field does nothing.
        submitMrl();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Runs 300 ms later on a Handler; the fragment may be detached by then, hence the null
        // check before the activity is used.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((FileManagerActivity) getActivity()).setDrawerEnabled(false);
                    getActivity().invalidateOptionsMenu();
                    ((FileManagerActivity) getActivity()).setActionBarTitle("Network");
                }
            }
        }, 300);
    }

}
