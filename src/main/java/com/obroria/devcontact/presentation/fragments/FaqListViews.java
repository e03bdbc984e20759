/*
 * Finds, themes and wires the views of the FAQ list screen for its FaqListFragment. bindViews
 * reads the fragment's activity, sectionTitle and typeface, so it must run after onCreate has set
 * the title and after the typeface exists, as FaqListFragment.onCreateView arranges. The fragment
 * is registered as the listener for list item clicks and for the title, close and support
 * controls, so all interaction is handled there. faqList stays package-visible so that the
 * fragment can attach its adapter.
 */
package com.obroria.devcontact.presentation.fragments;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.PreferenceStore;

final class FaqListViews
{
    /**
     * The owning fragment serves as click listener and as the source of the activity, the section
     * title and the typeface.
     */
    final FaqListFragment fragment;

    ListView faqList = null;
    private Button titleButton = null;
    private ImageView closeIcon = null;
    private Button supportButton = null;
    private ImageView footerIcon = null;

    private RelativeLayout headerLayout = null;
    private RelativeLayout bodyLayout = null;
    private RelativeLayout footerLayout = null;

    private TextView sectionLabel = null;

    FaqListViews(FaqListFragment fragment)
    {
        this.fragment = fragment;
    }

    public void bindViews(View rootView)
    {
        faqList = (ListView) rootView.findViewById(AppResources.Ids.L);
        titleButton = (Button) rootView.findViewById(AppResources.Ids.c);
        closeIcon = (ImageView) rootView.findViewById(AppResources.Ids.v);

        this.headerLayout = (RelativeLayout) rootView.findViewById(AppResources.Ids.S);
        this.headerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        this.supportButton = (Button) rootView.findViewById(AppResources.Ids.a);
        this.bodyLayout = (RelativeLayout) rootView.findViewById(AppResources.Ids.W);
        this.bodyLayout.setBackgroundColor(ThemeConfig.getInstance().getScreenBackgroundColor());

        PreferenceStore prefs = PreferenceStore.getInstance();
        // The support button is hidden when contact is disabled in PreferenceStore.
        if (!prefs.isContactUsEnabled(fragment.activity))
        {
            this.supportButton.setVisibility(View.GONE);
        }

        this.sectionLabel = (TextView) rootView.findViewById(AppResources.Ids.ah);
        this.footerLayout = (RelativeLayout) rootView.findViewById(AppResources.Ids.R);
        this.footerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());

        faqList.setOnItemClickListener(fragment);
        // Rows are separated by 1 px dividers in the theme's border color; the height is set after
        // the drawable because setDivider replaces it with the drawable's intrinsic height.
        faqList.setDivider(new ColorDrawable(ThemeConfig.getInstance().getBorderColor()));
        faqList.setDividerHeight(1);

        titleButton.setText(fragment.sectionTitle);
        sectionLabel.setTypeface(fragment.typeface);
        supportButton.setTypeface(fragment.typeface);
        titleButton.setTypeface(fragment.typeface);

        int bodySize = ThemeConfig.getInstance().getBodyTextSize();

        // On tablets these texts use the theme's title size instead of its body size.
        if (DeviceUtils.isTablet(fragment.activity))
        {
            bodySize = ThemeConfig.getInstance().getTitleTextSize();
        }

        this.sectionLabel.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
        this.sectionLabel.setTextSize(bodySize);

        supportButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        supportButton.setTextSize(bodySize);

        titleButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        titleButton.setTextSize(bodySize);

        this.footerIcon = (ImageView) rootView.findViewById(AppResources.Ids.B);
        this.footerIcon.setBackgroundColor(ThemeConfig.getInstance().getBorderColor());

        // In the fragment's onClick, the title button and the close icon close the fragment, and
        // the support button opens DCSupportActivity.
        titleButton.setOnClickListener(fragment);

        closeIcon.setOnClickListener(fragment);
        supportButton.setOnClickListener(fragment);
    }
}
