package com.obroria.devcontact.presentation.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.adapters.FaqAdapter;

import java.util.ArrayList;

/**
 * FaqListFragment.java This fragment is used to present a list of faqs related to selected section from general faq
 * screen.
 */
public final class FaqListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    /**
     * An array list containing section detail, of type 'DCFaqBO'.
     */
    private ArrayList<DCFaqBO> faqs = null;
    String sectionTitle = "";

    Typeface typeface = null;

    private FaqListViews views;

    @Override
    public final void onClick(final View v)
    {
        super.onClick(v);
        // closeIcon and titleButton both pop this fragment; supportButton opens DCSupportActivity.
        if ((v.getId() == AppResources.Ids.v) || (v.getId() == AppResources.Ids.c))
        {
            closeFragment();
        }
        else if ((v.getId() == AppResources.Ids.g) || (v.getId() == AppResources.Ids.a))
        {
            Intent supportIntent = new Intent(activity, DCSupportActivity.class);
            startActivityForResult(supportIntent, 2345);
            activity.overridePendingTransition(AppResources.Anims.f, AppResources.Anims.h);
        }

    }

    /**
     * This method is used to create 'FaqListFragment' instance.
     * 
     * @param b
     *            a bundle containing section to populate faqs against it
     * @return the instance of class 'FaqListFragment'
     */
    public static FaqListFragment newInstance(final Bundle b)
    {
        FaqListFragment myFragment = new FaqListFragment();
        myFragment.setArguments(b);
        return myFragment;
    }

    /**
     * This method is used to close this fragment.
     */
    public final void closeFragment()
    {
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Same request code and rule as FaqDetailFragment: result code 1 finishes the host
        // activity.
        if (requestCode == 2345)
        {
            if (resultCode == 1)
            {
                getActivity().finish();
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get the arguments passed from the previous activity/fragment.
        Bundle mBundle = getArguments();
        // Arguments must hold an ArrayList of DCFaqBO under "listFaqs". The element type is
        // unchecked, so a wrong type fails only when an item is used.
        this.faqs = (ArrayList<DCFaqBO>) mBundle.get("listFaqs");
        this.sectionTitle = mBundle.getString("sectionTitle");

    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setting inflated layout file as main view of this fragment
        View dcView = inflater.inflate(AppResources.Layouts.m, null);

        ThemeConfig themeConfig = ThemeConfig.getInstance();
        // Created before bindViews, which reads this typeface.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + themeConfig.getHeaderFontFile());

        this.views = new FaqListViews(this);
        views.bindViews(dcView);
        views.faqList.setAdapter(new FaqAdapter(activity, this.faqs));

        return dcView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes the same list that was given to the adapter.
        DCFaqBO faq = this.faqs.get(position);

        // FaqDetailFragment reads only "faqBO" and "psTitle". "support" is not set here, so the
        // detail screen opens outside support mode.
        Bundle bundle = new Bundle();
        bundle.putSerializable("faqBO", faq);
        bundle.putString("detail", faq.getDescription());
        bundle.putString("psTitle", faq.getTitle());
        bundle.putString("faqID", faq.getFaqId());

        // The host activity must be a DCFaqsActivity, or the cast below throws.
        FaqDetailFragment frag = FaqDetailFragment.newInstance(bundle);

        ((DCFaqsActivity) activity).showFragment(frag, AppResources.Ids.Q, "Faqs", true);
    }
}
