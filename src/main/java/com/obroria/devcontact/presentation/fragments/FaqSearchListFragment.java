/*
 * Shows the FAQ list from the local database at once, then calls FaqRepository.fetchFaqs and
 * re-reads the database only when the first read came back null or empty. FaqSearchListViews binds
 * the layout and sends clicks and list taps here. onClick toggles the search panel, leaves the
 * screen or opens DCSupportActivity, while taps in either list open FaqDetailFragment through
 * openFaqDetail. The faqs and filteredFaqs fields are shared with FaqSearchListViews: faqs backs
 * the main list and filteredFaqs backs the search results, and showFaqs must run before either is
 * read.
 */
package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.db.FaqDbHandler;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.remote.FaqRepository;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.adapters.FaqAdapter;
import com.obroria.devcontact.presentation.callback.FaqCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing FAQs with an in-place search panel. It is the click and item-click listener for
 * every view that FaqSearchListViews wires up.
 */
public final class FaqSearchListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<DCFaqSectionBO> sections = null;
    FaqSearchListViews views;
    /**
     * Full list behind faqList; positions from this fragment's onItemClick index into it.
     */
    ArrayList<DCFaqBO> faqs = null;
    /**
     * List behind searchResults; starts as the same object as faqs and is replaced by a newly
     * built filtered list on each change to the query.
     */
    ArrayList<DCFaqBO> filteredFaqs = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(AppResources.Layouts.faqSearchList, null);
        // bindViews must run before any views.* access below, since every view field is null until
        // then.
        this.views = new FaqSearchListViews(this);
        this.views.bindViews(view);
        // Fills both lists from the local store before the network call, so cached FAQs show while
        // the progress bar runs.
        this.showFaqs((ArrayList) FaqDbHandler.getAllFaqs());
        this.views.progressBar.setVisibility(View.VISIBLE);
        this.views.errorIcon.setVisibility(View.GONE);
        int accentColor = ThemeConfig.getInstance().getAccentColor();
        final StateListDrawable states = new StateListDrawable();
        this.views.supportButton.setTextColor(ThemeConfig.getInstance().getAccentColor());
        // Idle background: transparent fill with a 4px accent border and rounded corners; the
        // pressed background below is the same with a white fill.
        GradientDrawable normalBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        normalBackground.setStroke(4, accentColor);
        normalBackground.setCornerRadius(15f);
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")});
        pressedBackground.setStroke(4, accentColor);
        pressedBackground.setCornerRadius(15f);
        // Pressed is added before enabled because a StateListDrawable uses the first state set
        // that matches, and a pressed button is also enabled; in the reverse order the pressed
        // look would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        states.addState(new int[]{android.R.attr.state_enabled}, normalBackground);
        this.views.supportButton.setBackground(states);
        FaqRepository repository = FaqRepository.getInstance();
        repository.fetchFaqs(this.activity, new FaqCallback() {
            @Override
            public final void onLoaded(final List<DCFaqSectionBO> sections) {
                views.progressBar.setVisibility(View.GONE);
                views.errorIcon.setVisibility(View.VISIBLE);
                // A non-empty list from the first database read stays as shown; only a null or
                // empty one is replaced by a fresh database read, which rebuilds both adapters.
                if(faqs != null) {
                    if(faqs.size() != 0) {
                        return;
                    }
                }
                showFaqs((ArrayList) FaqDbHandler.getAllFaqs());
            }

            @Override
            public final void onError(String message) {
                views.progressBar.setVisibility(View.GONE);
                views.errorIcon.setVisibility(View.VISIBLE);
                // Any FAQs already shown stay on screen; the failure is only reported in a dialog.
                DialogUtils.showAlertDialog(activity, "Network Error", message);
            }
        });
        return view;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // Routes by view id: the back icon or header left button closes the activity, listLayout
        // or the search open button opens the search panel, the cancel icon closes it, the support
        // or header right button opens DCSupportActivity, and the clear icon empties the query;
        // any other id does nothing.
        if(view.getId() != AppResources.Ids.backIcon && view.getId() != AppResources.Ids.headerLeftButton) {
            if(view.getId() != AppResources.Ids.listLayout && view.getId() != AppResources.Ids.searchOpenButton) {
                if(view.getId() == AppResources.Ids.searchCancelIcon) {
                    this.hideKeyboard();
                    this.views.searchLayout.setVisibility(View.GONE);
                    this.views.emptyText.setVisibility(View.VISIBLE);
                    this.views.subtitleText.setVisibility(View.VISIBLE);
                }
                else {
                    if(view.getId() != AppResources.Ids.supportButton) {
                        if(view.getId() != AppResources.Ids.headerRightButton) {
                            if(view.getId() == AppResources.Ids.clearSearchIcon) {
                                // Emptying the field fires the search TextWatcher, which matches
                                // every title against the empty query and so puts the full list
                                // back into the search results.
                                this.views.searchInput.setText("");
                                return;
                            }

                            return;
                        }
                    }

                    Intent intent = new Intent(this.activity, DCSupportActivity.class);
                    this.startActivity(intent);
                    this.activity.overridePendingTransition(AppResources.Anims.openEnter, AppResources.Anims.openExit);
                    return;
                }
            }
            else {
                this.views.searchLayout.setVisibility(View.VISIBLE);
                this.views.subtitleText.setVisibility(View.GONE);
                this.views.searchInput.requestFocus();
                ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
            }
        }
        else {
            this.activity.finish();
            this.activity.overridePendingTransition(AppResources.Anims.closeEnter, AppResources.Anims.closeExit);
            return;
        }
    }

    /**
     * Hides the soft keyboard for the window holding searchInput; used when the search panel is
     * cancelled and when a search result is opened.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = this.views.searchInput.getWindowToken();
        // With a null handler, results can arrive on any thread, so onReceiveResult hops to the UI
        // thread. Any result, whatever its code or bundle, only turns the search progress view
        // visible.
        imm.hideSoftInputFromWindow(binder, 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Passes the FAQ both whole, as a Serializable, and as separate description, title and id
     * strings. The cast requires the host activity to be a DCFaqsActivity, or a ClassCastException
     * is thrown.
     */
    void openFaqDetail(DCFaqBO faqBO) {
        Bundle args = new Bundle();
        args.putSerializable("faqBO", faqBO);
        args.putString("detail", faqBO.getDescription());
        args.putString("psTitle", faqBO.getTitle());
        args.putString("faqID", faqBO.getFaqId());
        FaqDetailFragment detailFragment = FaqDetailFragment.newInstance(args);
        ((DCFaqsActivity)this.activity).showFragment(detailFragment, AppResources.Ids.fragmentContainer, "Faqs", true);
    }

    private void showFaqs(ArrayList<DCFaqBO> faqs) {
        // Each ListView gets its own adapter instance over the same list, so the two lists never
        // share one adapter object.
        FaqAdapter adapter = new FaqAdapter(this.activity, faqs);
        this.views.faqList.setAdapter(adapter);
        adapter = new FaqAdapter(this.activity, faqs);
        this.views.searchResults.setAdapter(adapter);
        // Both fields point at the same list here; the search code later replaces only
        // filteredFaqs, so faqs keeps the unfiltered order that onItemClick relies on.
        this.faqs = faqs;
        this.filteredFaqs = faqs;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.openFaqDetail(this.faqs.get(position));
    }
}
