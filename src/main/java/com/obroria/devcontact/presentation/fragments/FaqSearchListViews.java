/*
 * Looks up every view of the FAQ search layout, applies theme colours and text sizes, and sets
 * FaqSearchListFragment as the listener for them. It also holds the search behaviour: a
 * TextWatcher rebuilds the search results from the fragment's faqs on each change, and a separate
 * item listener opens entries from filteredFaqs. No list state lives here; the code reads and
 * writes the fragment's faqs and filteredFaqs fields directly.
 */
package com.obroria.devcontact.presentation.fragments;

import android.graphics.drawable.ColorDrawable;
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
import com.obroria.devcontact.presentation.adapters.FaqAdapter;

import java.util.ArrayList;

/**
 * Holds the view references for FaqSearchListFragment and routes their events to it. Every field stays
 * null until bindViews runs, so the fragment must call it before touching any view.
 */
final class FaqSearchListViews {
    private Button backButton;
    /**
     * Fields without private are read by the fragment, which shows, hides or fills them.
     */
    ListView faqList;
    ListView searchResults;
    EditText searchInput;
    private ImageView backIcon;
    ImageView searchIcon;
    ImageView errorIcon;
    private ImageView searchCancelIcon;
    Button supportButton;
    private Button contactButton;
    ImageView clearButton;
    ProgressBar progressBar;
    TextView subtitleText;
    private TextView titleText;
    TextView emptyText;
    RelativeLayout searchLayout;
    private RelativeLayout listLayout;
    private RelativeLayout toolbarLayout;
    private RelativeLayout footerLayout;
    private RelativeLayout headerLayout;
    /**
     * Listener for every view wired in bindViews and owner of the FAQ lists the search code reads.
     */
    final FaqSearchListFragment fragment;

    FaqSearchListViews(final FaqSearchListFragment fragment) {
        this.faqList = null;
        this.searchResults = null;
        this.backButton = null;
        this.titleText = null;
        this.emptyText = null;
        this.toolbarLayout = null;
        this.searchInput = null;
        this.backIcon = null;
        this.progressBar = null;
        this.errorIcon = null;
        this.listLayout = null;
        this.searchLayout = null;
        this.searchIcon = null;
        this.searchCancelIcon = null;
        this.supportButton = null;
        this.contactButton = null;
        this.clearButton = null;
        this.subtitleText = null;
        this.footerLayout = null;
        this.headerLayout = null;
        this.fragment = fragment;
    }

    /**
     * Each findViewById result is cast to the field's type by inference, so a layout view of
     * another class throws ClassCastException at its assignment.
     */
    public final void bindViews(final View view) {
        this.faqList = view.findViewById(AppResources.Ids.faqList);
        this.searchResults = view.findViewById(AppResources.Ids.searchResultList);
        this.listLayout = view.findViewById(AppResources.Ids.listLayout);
        this.searchLayout = view.findViewById(AppResources.Ids.searchLayout);
        this.backButton = view.findViewById(AppResources.Ids.headerLeftButton);
        this.titleText = view.findViewById(AppResources.Ids.titleText);
        this.emptyText = view.findViewById(AppResources.Ids.emptyText);
        this.searchInput = view.findViewById(AppResources.Ids.searchInput);
        this.toolbarLayout = view.findViewById(AppResources.Ids.toolbarLayout);
        this.backIcon = view.findViewById(AppResources.Ids.backIcon);
        this.progressBar = view.findViewById(AppResources.Ids.progressBar);
        this.errorIcon = view.findViewById(AppResources.Ids.errorIcon);
        this.searchCancelIcon = view.findViewById(AppResources.Ids.searchCancelIcon);
        this.searchIcon = view.findViewById(AppResources.Ids.searchHintIcon);
        this.contactButton = view.findViewById(AppResources.Ids.headerRightButton);
        this.supportButton = view.findViewById(AppResources.Ids.supportButton);
        this.clearButton = view.findViewById(AppResources.Ids.clearSearchIcon);
        this.subtitleText = view.findViewById(AppResources.Ids.subtitleText);
        this.headerLayout = view.findViewById(AppResources.Ids.headerLayout);
        this.headerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        this.faqList.setDivider(new ColorDrawable(ThemeConfig.getInstance().getBorderColor()));
        // A 1px divider in the theme border colour separates FAQ rows.
        this.faqList.setDividerHeight(1);
        this.footerLayout = view.findViewById(AppResources.Ids.footerLayout);
        this.footerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        // The search open button has no field; it is looked up only to route its clicks to the
        // fragment's onClick.
        view.findViewById(AppResources.Ids.searchOpenButton).setOnClickListener(this.fragment);
        int bodyTextSize = ThemeConfig.getInstance().getBodyTextSize();
        // Tablets use the title text size for the header texts instead of the body size.
        if (DeviceUtils.isTablet(this.fragment.activity)) {
            bodyTextSize = ThemeConfig.getInstance().getTitleTextSize();
        }
        this.titleText.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
        this.titleText.setTextSize(bodyTextSize);
        this.contactButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        this.contactButton.setTextSize(bodyTextSize);
        this.backButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        this.backButton.setTextSize(bodyTextSize);
        this.backButton.setOnClickListener(this.fragment);
        this.searchCancelIcon.setOnClickListener(this.fragment);
        this.contactButton.setOnClickListener(this.fragment);
        this.supportButton.setOnClickListener(this.fragment);
        this.faqList.setOnItemClickListener(this.fragment);
        // When contacting is disabled, both views that lead to DCSupportActivity are hidden: the
        // header right button and the support button.
        if (!PreferenceStore.isContactUsEnabled(this.fragment.activity)) {
            this.contactButton.setVisibility(View.GONE);
            this.supportButton.setVisibility(View.GONE);
        }
        this.clearButton.setOnClickListener(this.fragment);
        // Search results get their own listener instead of the fragment, because their positions
        // index filteredFaqs rather than faqs.
        this.searchResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // filteredFaqs is null until showFaqs has run, so taps before that are ignored.
                // position indexes filteredFaqs, which always matches the adapter last set on
                // searchResults.
                if (fragment.filteredFaqs != null) {
                    fragment.hideKeyboard();
                    fragment.openFaqDetail(fragment.filteredFaqs.get(position));
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(final Editable editable) {
            }

            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The clear icon shows only while there is text to clear, and the search hint icon
                // below shows only while the field is empty.
                if (s.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                final String query = s.toString();
                if (query.isEmpty()) {
                    fragment.views.searchIcon.setVisibility(View.VISIBLE);
                } else {
                    fragment.views.searchIcon.setVisibility(View.GONE);
                }
                // Filter the loaded FAQs by title, ignoring case
                if (fragment.faqs != null && fragment.faqs.size() != 0) {
                    // A new list is built on every change, so an earlier result list is never
                    // modified. Example: the query "Pay" lowers to "pay", which "payment options"
                    // contains, so a FAQ titled "Payment Options" is kept; an empty query keeps
                    // every FAQ.
                    final ArrayList<DCFaqBO> filteredFaqs = new ArrayList<DCFaqBO>();
                    for (int i = 0; i < fragment.faqs.size(); ++i) {
                        final DCFaqBO faq = fragment.faqs.get(i);
                        if (faq.getTitle().toLowerCase().contains(query.toLowerCase())) {
                            filteredFaqs.add(faq);
                        }
                    }
                    // With no loaded FAQs this block is skipped and the results keep their
                    // previous adapter; otherwise emptyText is hidden even when nothing matches.
                    fragment.views.emptyText.setVisibility(View.GONE);
                    fragment.views.searchResults.setAdapter(new FaqAdapter(fragment.activity, filteredFaqs));
                    fragment.filteredFaqs = filteredFaqs;
                }
            }
        });
    }
}
