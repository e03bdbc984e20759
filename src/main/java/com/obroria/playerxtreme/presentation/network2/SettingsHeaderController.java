/*
 * Controller for a settings header that sets its title, shows a back button and closes the current
 * child page. show must run before any back action, since goBack uses the fragment it stores.
 * goBack pops that fragment's child back stack, calls onHiddenChanged(false) on it, and tells it a
 * child closed, which requires it to be a BaseFragment.
 */
package com.obroria.playerxtreme.presentation.network2;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.presentation.fragments.BaseFragment;

import xmw.app.playerxtreme.R;

/**
 * Handles the settings header: its title text and its back button.
 **/
public class SettingsHeaderController implements View.OnClickListener {

    //--------------------------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------------------------
    private TextView headerView = null;
    private ImageView backButton = null;

    private Fragment hostFragment = null;

    //--------------------------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------------------------
    public SettingsHeaderController(View view) {
        headerView = view.findViewById(R.id.tv_settings_header);
        backButton = view.findViewById(R.id.iv_back);
    }

    //-------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------
    public final void show(final String text, final Fragment fragment) {
        headerView.setText(text);
        backButton.setVisibility(View.VISIBLE);
        hostFragment = fragment;

        // The listener is set on each show; onClick reacts only to the iv_back id.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * An option was chosen: its page closes.
     */
    public final void onOptionSelected() {
        // Choosing an option closes the page the same way the back button does.
        goBack();
    }

    public final void goBack() {
        // An IllegalStateException, as from popping after state was saved, is printed and the
        // remaining steps are skipped.
        try {
            hostFragment.getChildFragmentManager().popBackStack();
            hostFragment.onHiddenChanged(false);
            ((BaseFragment) hostFragment).onChildFragmentClosed();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
