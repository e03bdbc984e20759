package com.obroria.devcontact.presentation.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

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
 * Shows the FAQ sections and a searchable list of every FAQ across them. View references live in
 * FaqSectionListViews, which routes its clicks and text changes back to this fragment.
 */
public final class FaqSectionListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    FaqSectionListViews views;

    private ArrayList<DCFaqSectionBO> sections = null;
    private ArrayList<DCFaqBO> faqs = null;
    ArrayList<DCFaqBO> filteredFaqs = null;
    private RelativeLayout backgroundLayout = null;
    Typeface typeface = null;

    /**
     * Inflates the layout, binds the views, shows the stored sections and then loads the sections from the server.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(AppResources.Layouts.fragmentSectionList, null);

        // The views must be bound before showSections runs, because showSections sets adapters on
        // sectionList and faqList.
        views = new FaqSectionListViews(this);
        views.bindViews(view);
        // The stored sections are shown at once, so the list is filled before the fetch result
        // arrives.
        showSections(FaqDbHandler.getAllSections());

        views.loadingIndicator.setVisibility(View.VISIBLE);
        views.errorIcon.setVisibility(View.GONE);

        backgroundLayout = (RelativeLayout) view.findViewById(AppResources.Ids.backgroundLayout);
        backgroundLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());

        FaqRepository.getInstance().fetchFaqs(this.activity, new FaqCallback() {

            @Override
            public void onLoaded(final List<DCFaqSectionBO> sectionList) {
                views.loadingIndicator.setVisibility(View.GONE);
                views.errorIcon.setVisibility(View.VISIBLE);
                // A null or empty fetch result leaves the stored sections on screen instead of
                // clearing them.
                if (sectionList == null || sectionList.size() <= 0) {
                    return;
                }
                showSections(sectionList);
            }

            @Override
            public void onError(String message) {
                views.loadingIndicator.setVisibility(View.GONE);
                views.errorIcon.setVisibility(View.VISIBLE);
                DialogUtils.showAlertDialog(activity, "Network Error", message);
            }
        });

        return view;
    }

    /**
     * This method will be invoked when an item in the AdapterView has been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked.
     * @param position The position of the item in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes this.sections, the same list given to the sectionList adapter, so
        // rows and sections line up.
        bundle.putSerializable("listFaqs", sections.get(position).getFaqs());
        bundle.putString("sectionTitle", sections.get(position).getTitle());
        FaqListFragment fragment = FaqListFragment.newInstance(bundle);
        ((DCFaqsActivity) this.activity).showFragment(fragment, AppResources.Ids.fragmentContainer, "Faqs", true);
    }

    /**
     * Returns a collection of faqs from the available sections.
     *
     * @return A list of Faqs
     */
    private ArrayList<DCFaqBO> collectFaqs() {
        ArrayList<DCFaqBO> faqs = new ArrayList<>();
        // This needs sections to be non-null; showSections assigns it just before calling this
        // method.
        final ArrayList<DCFaqSectionBO> secs = this.sections;
        for (int i = 0; i < secs.size(); i++) {
            faqs.addAll(secs.get(i).getFaqs());
        }
        return faqs;
    }

    /**
     * This method will filter the faqs based on the keyword
     *
     * @param query Search keyword
     */
    final void filterFaqs(final String query) {
        // faqs is null until showSections has run, so filtering earlier does nothing and leaves
        // filteredFaqs unchanged.
        if (faqs == null || faqs.size() == 0) {
            return;
        }
        ArrayList<DCFaqBO> newList = new ArrayList<>();
        for (int i = 0; i < faqs.size(); i++) {
            DCFaqBO bo = faqs.get(i);
            if (bo.getTitle().toLowerCase().contains(query.toLowerCase())) {
                newList.add(bo);
            }
        }
        views.headerText.setVisibility(View.GONE);
        // When nothing matches, the list falls back to every FAQ and is never empty. An empty
        // query matches every title, because contains("") is always true.
        if (newList.size() == 0) {
            newList.addAll(faqs);
        }
        views.faqList.setAdapter(new FaqAdapter(activity, newList));
        // filteredFaqs must hold the same list as the faqList adapter, because the faqList click
        // handler looks up FAQs by position in it.
        filteredFaqs = newList;
    }

    /**
     * This method will show the collection of sections
     *
     * @param secs List of sections
     */
    private void showSections(final List<DCFaqSectionBO> secs) {
        Log.i("updateSectionList ", "" + secs.size());
        // This cast throws ClassCastException unless the caller passes an ArrayList.
        this.sections = (ArrayList<DCFaqSectionBO>) secs;
        views.sectionList.setAdapter(new FaqAdapter(activity, sections));
        // faqList shows the sections until filterFaqs replaces its adapter.
        views.faqList.setAdapter(new FaqAdapter(activity, sections));
        // The flat FAQ list is rebuilt from the new sections on every call, so search always
        // covers the latest sections.
        faqs = collectFaqs();
    }

    /**
     * This method will hide the keyboard
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With a null handler, results can arrive on any thread, which is why runOnUiThread is
        // used. Any result, whatever its code or bundle, only turns the section progress view
        // visible.
        imm.hideSoftInputFromWindow(views.searchInput.getWindowToken(), 0, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        views.loadingIndicator.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * This method will style the support button for its pressed and normal state
     *
     * @param color Color
     */
    public final void styleButton(final int color) {

        final StateListDrawable states = new StateListDrawable();
        views.supportButton.setTextColor(Color.WHITE);
        GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color});
        normalDrawable.setStroke(4, color);
        normalDrawable.setCornerRadius(5);

        // The pressed state uses a transparent fill with an accent outline. The normal state,
        // built above, is a solid accent fill.
        GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#00000000"), Color.parseColor("#00000000")});
        pressedDrawable.setStroke(4, color);
        pressedDrawable.setCornerRadius(10);
        // StateListDrawable uses the first state that matches. Pressed must be added before
        // enabled, otherwise a pressed enabled button would match enabled and never show the
        // pressed look.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        views.supportButton.setBackground(states);

    }

    /**
     * This callback is called when a click is performed
     *
     * @param view view
     */
    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // The search icon and search button close the host activity instead of opening search.
        if (view.getId() == AppResources.Ids.searchIcon || view.getId() == AppResources.Ids.searchButton) {
            activity.finish();
            activity.overridePendingTransition(AppResources.Anims.closeEnter, AppResources.Anims.closeExit);
        } else if (view.getId() == AppResources.Ids.searchLayout || view.getId() == AppResources.Ids.searchBar) {
            // Opening search shows the content layout, focuses the input, forces the keyboard up
            // and fills the list with every FAQ through an empty query.
            views.contentLayout.setVisibility(View.VISIBLE);
            views.resultLabel.setVisibility(View.GONE);
            views.searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            filterFaqs("");
        } else if (view.getId() == AppResources.Ids.closeIcon) {
            this.hideKeyboard();
            views.contentLayout.setVisibility(View.GONE);
            views.headerText.setVisibility(View.VISIBLE);
        } else if (view.getId() == AppResources.Ids.supportButton || view.getId() == AppResources.Ids.contactButton) {
            // The request code 2345 must match the check in onActivityResult.
            this.startActivityForResult(new Intent(activity, DCSupportActivity.class), 2345);
            activity.overridePendingTransition(AppResources.Anims.openEnter, AppResources.Anims.openExit);
        } else if (view.getId() == AppResources.Ids.clearIcon) {
            // Clearing the text triggers the TextWatcher, which refilters with "" and shows every
            // FAQ again.
            views.searchInput.setText("");
        }
    }

    /**
     * Finishes the host activity when the support screen returns with result code 1.
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the support screen finishes the host activity, which closes the FAQ
        // screen as well.
        if (requestCode == 2345 && resultCode == 1) {
            this.getActivity().finish();
        }
    }
}
