/*
 * Looks up the fragment's views by id, applies theme colors, fonts and text sizes from
 * ThemeConfig, and points click, item-click and text-change listeners back at
 * FaqSectionListFragment. The fragment creates this object, assigns it to its views field and then
 * calls bindViews once on the inflated layout. After that, the fragment reads the package-private
 * view fields directly. State flows both ways: bindViews writes fragment.typeface and calls
 * fragment.styleButton, and the FAQ list's tap handler reads fragment.filteredFaqs, which
 * filterFaqs replaces as the search text changes.
 */
package com.obroria.devcontact.presentation.fragments;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;

/**
 * Finds, styles and wires the views for FaqSectionListFragment. Package-private fields are read by the
 * fragment, and every listener points back to it.
 */
final class FaqSectionListViews {
    // View Binds...
    ListView sectionList = null;
    ListView faqList = null;
    private Button searchButton = null;
    private TextView titleText = null;
    TextView headerText = null;
    EditText searchInput = null;
    private ImageView searchIcon = null;
    ProgressBar loadingIndicator = null;
    ImageView errorIcon = null;
    private RelativeLayout searchLayout = null;
    RelativeLayout contentLayout = null;
    private ImageView backIcon = null;
    private ImageView closeIcon = null;
    Button supportButton = null;
    private Button contactButton = null;
    private ImageView clearIcon = null;
    TextView resultLabel = null;
    private ImageView topDivider = null;
    private ImageView bottomDivider = null;
    private RelativeLayout footerLayout = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout toolbarLayout = null;

    /**
     * bindViews uses this reference for listeners and also reads fragment.activity for assets,
     * device checks and preferences, so the fragment must already hold its activity when bindViews
     * runs.
     */
    final FaqSectionListFragment fragment;

    FaqSectionListViews(final FaqSectionListFragment parentFragment) {
        fragment = parentFragment;
    }


    /**
     * Binds the views, styles them and sets their listeners.
     *
     * @param view View
     */
    public final void bindViews(final View view) {
        sectionList = ((ListView) view.findViewById(AppResources.Ids.sectionList));
        faqList = ((ListView) view.findViewById(AppResources.Ids.faqList));
        searchLayout = ((RelativeLayout) view.findViewById(AppResources.Ids.searchLayout));

        contentLayout = ((RelativeLayout) view.findViewById(AppResources.Ids.contentLayout));
        contentLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        searchButton = (Button) view.findViewById(AppResources.Ids.searchButton);
        titleText = ((TextView) view.findViewById(AppResources.Ids.titleText));
        toolbarLayout = ((RelativeLayout) view.findViewById(AppResources.Ids.toolbarLayout));
        // fragment.typeface is assigned twice in bindViews: first the semibold font, applied only
        // to headerText, then the header font for the title and buttons. headerText keeps the
        // semibold face because setTypeface has already taken the object.
        fragment.typeface = Typeface.createFromAsset(fragment.activity.getAssets(), "fonts/" + ThemeConfig.getInstance().getSemiboldFontFile());
        headerText = ((TextView) view.findViewById(AppResources.Ids.headerText));
        headerText.setTypeface(fragment.typeface);
        headerText.setTextSize(ThemeConfig.getInstance().getCaptionTextSize());
        headerText.setTextColor(ThemeConfig.getInstance().getSecondaryTextColor());
        searchInput = ((EditText) view.findViewById(AppResources.Ids.searchInput));
        searchIcon = ((ImageView) view.findViewById(AppResources.Ids.searchIcon));
        loadingIndicator = ((ProgressBar) view.findViewById(AppResources.Ids.loadingIndicator));
        errorIcon = ((ImageView) view.findViewById(AppResources.Ids.errorIcon));
        closeIcon = ((ImageView) view.findViewById(AppResources.Ids.closeIcon));
        backIcon = ((ImageView) view.findViewById(AppResources.Ids.backIcon));
        contactButton = (Button) view.findViewById(AppResources.Ids.contactButton);
        supportButton = ((Button) view.findViewById(AppResources.Ids.supportButton));
        clearIcon = ((ImageView) view.findViewById(AppResources.Ids.clearIcon));
        resultLabel = ((TextView) view.findViewById(AppResources.Ids.resultLabel));
        sectionList.setDivider(new ColorDrawable(ThemeConfig.getInstance().getBorderColor()));
        // A height of 1 makes the themed border color show as a thin line between section rows.
        sectionList.setDividerHeight(1);
        // Section taps go to FaqSectionListFragment.onItemClick, which opens that section's FAQs.
        sectionList.setOnItemClickListener(fragment);

        headerLayout = ((RelativeLayout) view.findViewById(AppResources.Ids.headerLayout));
        headerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        topDivider = ((ImageView) view.findViewById(AppResources.Ids.topDivider));
        topDivider.setBackgroundColor(ThemeConfig.getInstance().getBorderColor());
        bottomDivider = (ImageView) view.findViewById(AppResources.Ids.bottomDivider);
        bottomDivider.setBackgroundColor(ThemeConfig.getInstance().getBorderColor());
        // All of these route to FaqSectionListFragment.onClick, which dispatches on the view id.
        searchButton.setOnClickListener(fragment);
        searchIcon.setOnClickListener(fragment);
        closeIcon.setOnClickListener(fragment);
        backIcon.setOnClickListener(fragment);
        searchLayout.setOnClickListener(fragment);
        contactButton.setOnClickListener(fragment);
        supportButton.setOnClickListener(fragment);

        // The styleButton call below reaches supportButton through fragment.views. That works only
        // because onCreateView assigns this object to fragment.views before calling bindViews, and
        // because supportButton is bound above.
        footerLayout = ((RelativeLayout) view.findViewById(AppResources.Ids.footerLayout));

        ////////Initial Style support button//////////////////////////////////////////////
        fragment.styleButton(ThemeConfig.getInstance().getAccentColor());
        ///////////////////////////////////////////////////////////////////////////////

        fragment.typeface = Typeface.createFromAsset(fragment.activity.getAssets(), "fonts/" + ThemeConfig.getInstance().getHeaderFontFile());
        titleText.setTypeface(fragment.typeface);
        contactButton.setTypeface(fragment.typeface);
        searchButton.setTypeface(fragment.typeface);
        // Phones use the body text size and tablets the title size. The chosen size is applied
        // equally to the title, contact button and search button.
        int textSize = ThemeConfig.getInstance().getBodyTextSize();
        if (DeviceUtils.isTablet(fragment.activity)) {
            textSize = ThemeConfig.getInstance().getTitleTextSize();
        }
        titleText.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
        titleText.setTextSize(textSize);
        contactButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        contactButton.setTextSize(textSize);
        searchButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        searchButton.setTextSize(textSize);
        // searchBar is never stored in a field, so its listener is set straight on the looked-up
        // view. onClick treats it like searchLayout and opens the search content.
        view.findViewById(AppResources.Ids.searchBar).setOnClickListener(fragment);
        // With contact-us turned off in preferences, both support entry points are hidden, so the
        // onClick branch that starts DCSupportActivity cannot be reached from them.
        if (!PreferenceStore.isContactUsEnabled(fragment.activity)) {
            contactButton.setVisibility(View.GONE);
            supportButton.setVisibility(View.GONE);
        }
        clearIcon.setOnClickListener(fragment);
        faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // filteredFaqs stays null until filterFaqs has run against a non-empty FAQ list,
                // and taps before then are ignored. When a query matches nothing, filterFaqs shows
                // all FAQs and stores that same list. For example, typing "zzz" with no matching
                // titles leaves every FAQ shown, so position still indexes the list on screen.
                if (fragment.filteredFaqs != null) {
                    // Hides the keyboard before leaving the search. Its result receiver makes
                    // loadingIndicator visible again once the input method replies.
                    fragment.hideKeyboard();
                    DCFaqBO bo = fragment.filteredFaqs.get(position);
                    // The detail fragment receives the whole serialized FAQ plus its description,
                    // title and id under separate keys, all taken from the tapped entry.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("faqBO", bo);
                    bundle.putString("detail", bo.getDescription());
                    bundle.putString("psTitle", bo.getTitle());
                    bundle.putString("faqID", bo.getFaqId());
                    FaqDetailFragment detailFragment = FaqDetailFragment.newInstance(bundle);
                    ((DCFaqsActivity) fragment.activity).showFragment(detailFragment, AppResources.Ids.fragmentContainer, "Faqs", true);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters by a case-insensitive substring match on titles. An
                // empty string is contained in every title, so clearing the field (clearIcon sets
                // "") brings back the full list.
                fragment.filterFaqs(s.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
