/*
 * Shows one FAQ entry's HTML in a web view, lets the user rate it as helpful or not, and can open
 * the support screen from it. onCreate reads the FAQ object, the title and the support flag from
 * the arguments. onCreateView then finds and themes the views and loads the description into the
 * DCWebView behind a progress dialog that is dismissed once the page finishes. It ends by calling
 * updateFeedbackView so that the rating buttons match the stored rating. onClick pops the back
 * stack, submits a rating through FaqRepository, or starts DCSupportActivity, whose result can
 * finish the host activity; initial loading, "www" link navigation and feedback submission each
 * put a new dialog into the shared progressDialog field.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.remote.FaqRepository;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.callback.FeedbackCallback;
import com.obroria.devcontact.presentation.views.DCWebView;
import com.obroria.devcontact.presentation.views.FullscreenChromeClient;
import com.obroria.devcontact.presentation.views.ToggledFullscreenCallback;

/**
 * FaqDetailFragment.java This fragment is used to present a view with the webview containing detail of selected faq
 * item.
 */
public final class FaqDetailFragment extends BaseFragment
{

    /**
     * Contains the model to be used.
     */
    DCFaqBO faq = null;

    /**
     * These widgets are assigned in onCreateView and stay null until it runs, so
     * updateFeedbackView and the click handling depend on the view having been created.
     */
    private Button titleButton = null;
    private ImageView icon = null;
    private Button noButton = null;
    private Button yesButton = null;
    private TextView resultText = null;
    private Button closeButton = null;
    private Button contactButton = null;

    /**
     * Text shown on the title button, read from the "psTitle" argument.
     */
    private String title = "";

    /**
     * Package-private and reassigned by submitFeedback and by link navigation; the page-finished
     * callback dismisses whichever dialog the field holds when its delay ends.
     */
    ProgressDialog progressDialog = null;

    private Typeface typeface = null;
    private TextView label = null;
    private RelativeLayout container = null;

    /**
     * Read from the "support" argument; Bundle.getBoolean gives false when the key is absent, as
     * with the bundle built by FaqListFragment. When true, the close button reads "Close", and
     * both it and the contact button go back instead of opening the support screen.
     */
    private boolean supportMode = false;

    @Override
    public final void onClick(final View v)
    {
        super.onClick(v);
        // The title button and the icon (the views found with these ids) both return to the
        // previous fragment on the back stack.
        if ((v.getId() == AppResources.Ids.c) || (v.getId() == AppResources.Ids.v))
        {
            activity.getSupportFragmentManager().popBackStack();
        }
        else if (v.getId() == AppResources.Ids.i)
        {
            // The no button records 0 and the yes button records 1, the same values that
            // updateFeedbackView tests.
            submitFeedback(0);
        }
        else if (v.getId() == AppResources.Ids.q)
        {
            submitFeedback(1);
        }
        else if ((v.getId() == AppResources.Ids.a) || (v.getId() == AppResources.Ids.f))
        {

            // The close and contact buttons share this branch.
            if (!supportMode)
            {
                Intent supportIntent = new Intent(activity, DCSupportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("backButtonTitle", "Question");
                supportIntent.putExtras(bundle);
                // Request code 2345 is matched in onActivityResult; overridePendingTransition only
                // applies when called right after starting the activity.
                startActivityForResult(supportIntent, 2345);
                activity.overridePendingTransition(AppResources.Anims.f, AppResources.Anims.h);
            }
            else
            {
                getActivity().onBackPressed();
            }

        }

    }

    /**
     * This method is used to create 'FaqDetailFragment' instance.
     * 
     * @param b
     *            a bundle containing faq to show detail on it.
     * @return the instance of 'FaqDetailFragment'
     */
    public static FaqDetailFragment newInstance(final Bundle b)
    {
        FaqDetailFragment myFragment = new FaqDetailFragment();
        myFragment.setArguments(b);
        return myFragment;
    }

    /**
     * This method is used to update the feedback view according to the feedback stored on the faq.
     */
    final void updateFeedbackView()
    {
        // The stored rating picks one of three layouts: 0 hides both rating buttons and may offer
        // contact, 1 hides every button, and any other value shows the yes and no buttons so the
        // user can still rate.
        if (faq.getHelpful() == 0)
        {
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);

            PreferenceStore prefs = PreferenceStore.getInstance();
            // Contact is only offered after a negative rating, and only if contact is enabled in
            // PreferenceStore.
            if (prefs.isContactUsEnabled(activity))
            {
                contactButton.setVisibility(View.VISIBLE);
            }

            resultText.setText("You didn't find this helpful.");
        }
        else if (faq.getHelpful() == 1)
        {
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            contactButton.setVisibility(View.GONE);
            resultText.setText("You found this helpful.");
            resultText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.GONE);
            resultText.setText("Was this helpful ?");
        }
    }

    /**
     * This method is used to submit user feedback to server.
     * 
     * @param value
     *            value of the feedback, where 1 for yes and 0 for no
     */
    private void submitFeedback(int value)
    {
        progressDialog = DialogUtils.showProgressDialog(activity, "Submitting feedback...");

        // The anonymous callback below needs a final copy of the value.
        final int feedback = value;

        FeedbackCallback callback = new FeedbackCallback()
        {

            @Override
            public void onSuccess(String message)
            {
                // The rating is written to the model and saved only on success, and the view is
                // then redrawn from it; on failure the model keeps its old rating, so the rating
                // buttons stay shown.
                faq.setHelpful(feedback);
                faq.save();
                updateFeedbackView();
                progressDialog.dismiss();
                DialogUtils.showMessageDialog(activity, message);
            }

            @Override
            public void onFailure(String message)
            {
                progressDialog.dismiss();
                DialogUtils.showMessageDialog(activity, message);
            }
        };

        FaqRepository.getInstance().sendFaqFeedback(activity, faq.getFaqId(), value, callback);
    }

    /**
     * This method is used to style the provided button with provided color tone.
     * 
     * @param color
     *            color that you want to apply to the button
     * @param button
     *            the target button that you want to style
     */
    private static void styleButton(int color, Button button)
    {
        // The pressed state is added before the enabled state because a StateListDrawable uses the
        // first state set that matches, and a pressed button is also enabled; in the other order
        // the pressed look would never appear.
        StateListDrawable shape = new StateListDrawable();
        button.setTextColor(Color.WHITE);
        // Normal look: a solid fill of the given color with a 4 px border of the same color and a
        // corner radius of 5.
        GradientDrawable enabled = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { color,
                color });
        enabled.setStroke(4, color);
        enabled.setCornerRadius(5);
        // Pressed look: a transparent fill that keeps only the coloured 4 px border, with a radius
        // of 10, so the button shows as an outline while it is held.
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                Color.parseColor("#00000000"), Color.parseColor("#00000000") });
        pressed.setStroke(4, color);
        pressed.setCornerRadius(10);
        shape.addState(new int[] { android.R.attr.state_pressed }, pressed);
        shape.addState(new int[] { android.R.attr.state_enabled }, enabled);
        button.setBackground(shape);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2345)
        {
            // A result code of 1 from the support screen closes the whole host activity, not just
            // this fragment.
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
        // The arguments are read without null checks, so the bundle must carry a serialized
        // DCFaqBO under "faqBO"; onCreateView and updateFeedbackView dereference faq.
        this.faq = (DCFaqBO) mBundle.getSerializable("faqBO");
        this.title = mBundle.getString("psTitle");
        this.supportMode = mBundle.getBoolean("support");

    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setting inflated layout file as main view of this fragment
        View dcView = inflater.inflate(AppResources.Layouts.l, null);

        this.noButton = (Button) dcView.findViewById(AppResources.Ids.i);
        this.yesButton = (Button) dcView.findViewById(AppResources.Ids.q);
        this.label = (TextView) dcView.findViewById(AppResources.Ids.ah);

        this.contactButton = (Button) dcView.findViewById(AppResources.Ids.f);
        this.contactButton.setOnClickListener(this);

        this.closeButton = (Button) dcView.findViewById(AppResources.Ids.a);
        // Support mode relabels the close button before its listener is set.
        if (supportMode)
        {
            this.closeButton.setText("Close");
        }
        this.closeButton.setOnClickListener(this);

        this.container = (RelativeLayout) dcView.findViewById(AppResources.Ids.R);
        this.container.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());

        PreferenceStore prefs = PreferenceStore.getInstance();
        // When contact is disabled, the close button is hidden in every mode.
        if (!prefs.isContactUsEnabled(activity))
        {
            this.closeButton.setVisibility(View.GONE);
        }

        // This dialog is shown before the content loads and is dismissed from onPageFinished
        // below.
        this.progressDialog = DialogUtils.showProgressDialog(activity, "loading...");

        final DCWebView webView = (DCWebView) dcView.findViewById(AppResources.Ids.ai);

        FullscreenChromeClient chromeClient = new FullscreenChromeClient();
        // Fullscreen toggles from the chrome client change the window flags. Entering adds
        // fullscreen and keep-screen-on and dims the system bars with the low-profile flag;
        // leaving clears both flags and restores normal system UI visibility.
        chromeClient.setToggledFullscreenCallback(new ToggledFullscreenCallback()
        {

            @Override
            public void onToggledFullscreen(boolean fullscreen)
            {
                if (fullscreen)
                {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    // System UI visibility flags exist only from API 14, so older devices get the
                    // window flags alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        // noinspection all
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        // noinspection all
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

        });
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Dismissal is delayed 1000 ms after the page finishes. The Handler binds to the
                // calling thread's looper, and WebViewClient callbacks run on the UI thread.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        progressDialog.dismiss();

                    }
                }, 1000);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                Log.i("URL", url);

                if (url.contains("www"))
                {
                    progressDialog = DialogUtils.showProgressDialog(activity, "loading...");
                    webView.loadUrl(url);
                }
                return false;
            }
        });
        this.icon = (ImageView) dcView.findViewById(AppResources.Ids.v);

        this.titleButton = (Button) dcView.findViewById(AppResources.Ids.c);

        this.resultText = (TextView) dcView.findViewById(AppResources.Ids.Y);

        this.titleButton.setText(title);
        this.titleButton.setOnClickListener(this);

        ThemeConfig themeConfig = ThemeConfig.getInstance();
        // The header font comes from the assets under "fonts/" plus the theme's file name, so a
        // header font file "x.ttf" resolves to "fonts/x.ttf".
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + themeConfig.getHeaderFontFile());
        label.setTypeface(typeface);
        closeButton.setTypeface(typeface);
        titleButton.setTypeface(typeface);

        int bodySize = ThemeConfig.getInstance().getBodyTextSize();

        // On tablets these texts use the theme's title size instead of its body size.
        if (DeviceUtils.isTablet(activity))
        {
            bodySize = ThemeConfig.getInstance().getTitleTextSize();
        }

        label.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
        label.setTextSize(bodySize);

        closeButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        closeButton.setTextSize(bodySize);

        titleButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        titleButton.setTextSize(bodySize);

        String body = faq.getDescription()
                .replace("//www.dailymotion.com", "http://www.dailymotion.com")
                .replace("//www.youtube.com", "http://www.youtube.com")
                .replace("//player.vimeo.com", "http://player.vimeo.com")
                .replace("//vine.co", "http://vine.co");
        webView.loadData(body, "text/html", "UTF-8");

        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
        this.icon.setOnClickListener(this);

        // Yes uses the icon color, no uses the error color and contact uses the accent color.
        styleButton(ThemeConfig.getInstance().getIconColor(), yesButton);
        styleButton(ThemeConfig.getInstance().getErrorColor(), noButton);
        styleButton(ThemeConfig.getInstance().getAccentColor(), contactButton);

        // This must run last: it needs the rating buttons and result text found above, and it sets
        // their visibility from faq.getHelpful().
        this.updateFeedbackView();

        return dcView;
    }
}
