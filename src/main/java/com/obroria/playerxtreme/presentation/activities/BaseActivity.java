/*
 * Base for the app's screens: initToolbar binds the layout's toolbar as the support action bar
 * with a menu icon for home and caches an add button. The add-button methods and title setter work
 * only after that call. The presenter, null until a subclass assigns it, steers back handling.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.presentation.fragments.BaseFragment;
import com.obroria.playerxtreme.presentation.fragments.MediaBrowserFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import xmw.app.playerxtreme.R;

public abstract class BaseActivity extends UpgradeActivity {

    protected Toolbar toolbar = null;
    protected ActionBar actionBar = null;
    protected boolean actionEnabled = true;
    protected BaseFragment presenter = null;
    private ImageView addButton = null;

    /**
     * Looks views up by id, so it must run after the content view is set.
     */
    public final void initToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        enableHomeUp();

        actionBar.setHomeButtonEnabled(true);

        actionBar.setHomeAsUpIndicator(R.drawable.menu_icon);

        addButton = (ImageView)findViewById(R.id.iv_add);

    }

    /**
     * Throws if called before initToolbar, because addButton is still null.
     */
    public final void setAddClickListener(View.OnClickListener listener){
        addButton.setOnClickListener(listener);
    }

    /**
     * Toggles the button's parent container, so with GONE the whole surrounding row collapses too.
     */
    public final void showAddButton(){
        ((View) addButton.getParent()).setVisibility(View.VISIBLE);
    }

    public final void hideAddButton()
    {
        ((View) addButton.getParent()).setVisibility(View.GONE);
    }

    public final  BaseFragment getPresenter(){
        return presenter;
    }

    /**
     * Does nothing before initToolbar; otherwise shows the title after AppUtils capitalises it.
     */
    public final void setActionBarTitle(String title)
    {
        if (actionBar != null){
            actionBar.setTitle(AppUtils.capitalize(title));
        }
    }

    public final void enableHomeUp()
    {
        if ( actionBar!= null )
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void showLocalMenu() {}

    public void showNetworkMenu() {}

    // Back navigation is delegated to a browsing presenter, which steps up a folder or closes the
    // screen at its root; otherwise the default behaviour pops the back stack or closes it.
    @Override
    public void onBackPressed()
    {
        if (presenter instanceof MediaBrowserFragment)
            presenter.onVisible();
        else
            super.onBackPressed();
    }

    /**
     * Every base context is wrapped by Calligraphy so its font injection applies to this screen's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
