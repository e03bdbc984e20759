/*
 * Collects a name, an email and a description, checks them against the name and email options in
 * PreferenceStore, and sends them as a new support topic through SupportRepository. onCreateView
 * binds and themes the form and applies those options to the inputs, and onClick handles the
 * header buttons. The Done path validates, shows a progress dialog and sends. On success the
 * callback stores the returned topic id, saves a local DCMessageBO with the description and moves
 * to the screen named by the after-contact preference; on failure it dismisses the dialog and
 * reports the message.
 */
package com.obroria.devcontact.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.remote.SupportRepository;
import com.obroria.devcontact.model.util.CommonUtils;
import com.obroria.devcontact.model.util.DateUtils;
import com.obroria.devcontact.model.util.DeviceUtils;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.model.util.PreferenceStore;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.presentation.callback.RequestCallback;

public final class IssueFormFragment extends BaseFragment implements View.OnClickListener {
    private Button doneButton = null;
    private EditText nameInput = null;
    private EditText emailInput = null;
    EditText descriptionInput = null;
    private Button helpButton = null;
    private ImageView backButton = null;
    private TextView titleText = null;
    private PreferenceStore preferenceStore = null;
    /**
     * Kept as a field so the asynchronous callbacks can dismiss the dialog shown before
     * sendMessage.
     */
    ProgressDialog progressDialog = null;
    /**
     * Alphabet of ten digits and 26 lowercase letters that CommonUtils.randomString uses for the
     * local message hash.
     */
    String charset = "0123456789qwertyuiopasdfghjklzxcvbnm";
    private RelativeLayout headerLayout = null;
    private Typeface typeface = null;

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        // The back icon and the header left button, labelled Help in onCreateView, both reach
        // onBackPressed; the header right button, labelled Done, submits; any other id returns
        // without action.
        if(view.getId() != AppResources.Ids.backIcon) {
            if(view.getId() != AppResources.Ids.headerLeftButton) {
                if(view.getId() == AppResources.Ids.headerRightButton) {
                    // The description is checked first and is required whatever the name and email
                    // options say.
                    if(descriptionInput.getText().toString().isEmpty()) {
                        DialogUtils.showAlertDialog(this.activity, "Invalid Entry", "Please enter a brief description of the issue you are facing.");
                    }
                    else {
                        // When name and email are both hidden, none of their checks run and both
                        // values fall back to the stored user below.
                        if(!PreferenceStore.isHideNameAndEmail(this.activity)) {
                            if(!PreferenceStore.isHideName(this.activity)) {
                                if(nameInput.getText().toString().isEmpty()) {
                                    DialogUtils.showAlertDialog(this.activity, "Name Invalid", "Please provide a name");
                                    return;
                                }
                            }
                            if(!PreferenceStore.isHideEmail(this.activity)) {
                                // When email is required it must be present and valid; when
                                // optional, an empty field passes but a non-empty one must still
                                // be valid. Example: optional with "abc" fails the check below,
                                // optional and empty passes, required and empty fails here.
                                if(PreferenceStore.isRequireEmail(this.activity) && (emailInput.getText().toString().isEmpty() || !CommonUtils.isValidEmail(emailInput.getText().toString()))) {
                                    DialogUtils.showMessageDialog(this.activity, "Please use a valid email address");
                                    return;
                                }

                                if(!(emailInput.getText().toString().isEmpty())) {
                                    if(!CommonUtils.isValidEmail(emailInput.getText().toString())) {
                                        DialogUtils.showMessageDialog(this.activity, "Please use a valid email address");
                                        return;
                                    }
                                }
                            }
                        }

                        String name = this.nameInput.getText().toString();
                        String email = this.emailInput.getText().toString();
                        // Empty fields fall back to the stored user name and email, so hidden
                        // inputs still send stored values.
                        if(name.isEmpty()) {
                            name = PreferenceStore.getCurUserName(this.activity);
                        }

                        if(email.isEmpty()) {
                            email = PreferenceStore.getCurUserEmail(this.activity);
                        }

                        // Saves the name as typed, before the fallback above, so an empty field is
                        // saved as an empty string.
                        PreferenceStore.saveUsername(this.activity, this.nameInput.getText().toString());
                        this.progressDialog = DialogUtils.showProgressDialog(this.activity, "Creating new issue...");
                        // email is reassigned above, so the anonymous callback needs this final
                        // copy to capture it.
                        final String senderEmail = email;
                        SupportRepository.getInstance().sendMessage(this.activity, senderEmail, name, this.descriptionInput.getText().toString(), new RequestCallback() {
                            @Override
                            public final void onSuccess(final String topicId) {
                                PreferenceStore.saveTopicId(activity, topicId);
                                // The topic is linked to the sender email only when a current user
                                // email is already stored.
                                if(!(PreferenceStore.getCurUserEmail(activity).isEmpty())) {
                                    PreferenceStore.saveTopicIdFor(activity, topicId, senderEmail);
                                }

                                PreferenceStore.saveLastMessageTime(activity, DateUtils.getCurrentDateTime());
                                DCMessageBO messageBO = new DCMessageBO();
                                messageBO.setDateTime(DateUtils.getCurrentDateTime());
                                messageBO.setDeviceUdid(PreferenceStore.getUdid(activity));
                                messageBO.setLocalImageUrl(DCConstants.appId);
                                messageBO.setTopicId(topicId);
                                messageBO.setLocalTime(DCConstants.appKey);
                                // Builds the local record of the sent description, with a hash
                                // drawn at random from charset.
                                messageBO.setMessageHash(CommonUtils.randomString(IssueFormFragment.this.charset));
                                messageBO.setMessageType(1);
                                messageBO.setText(IssueFormFragment.this.descriptionInput.getText().toString());
                                messageBO.setSentStatus(1);
                                messageBO.save();
                                IssueFormFragment.this.progressDialog.dismiss();
                                // Choose the screen shown once the issue has been created
                                String nextScreen = PreferenceStore.getAfterContactUsScreen(activity);
                                // CONVERSATION pops the back stack and shows ConversationFragment
                                // in the same activity, which the casts require to be a
                                // DCSupportActivity; the return keeps the activity open. FAQS
                                // starts DCFaqsActivity and then finishes this activity, and any
                                // other value only finishes it.
                                if(nextScreen.equals("CONVERSATION")) {
                                    ((DCSupportActivity)activity).getSupportFragmentManager().popBackStack();
                                    ConversationFragment conversationFragment = ConversationFragment.newInstance(null);
                                    ((DCSupportActivity)activity).showFragment(conversationFragment, AppResources.Ids.fragmentContainer, "Conversation");
                                    return;
                                }

                                if(nextScreen.equals("FAQS")) {
                                    Intent intent = new Intent(activity, DCFaqsActivity.class);
                                    IssueFormFragment.this.startActivity(intent);
                                }

                                activity.finish();
                                activity.overridePendingTransition(AppResources.Anims.closeEnter, AppResources.Anims.closeExit);
                            }

                            @Override
                            public final void onFailure(final String msg) {
                                // The inputs keep their text, so pressing Done again sends the
                                // same form.
                                IssueFormFragment.this.progressDialog.dismiss();
                                DialogUtils.showMessageDialog(activity, msg);
                            }
                        });
                        return;
                    }
                }

                return;
            }
        }

        this.activity.onBackPressed();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.preferenceStore = PreferenceStore.getInstance();
        final View view = inflater.inflate(AppResources.Layouts.newIssueForm, null);
        this.doneButton = view.findViewById(AppResources.Ids.headerRightButton);
        // The shared header buttons are relabelled for this screen: the right one as Done and the
        // left one as Help.
        this.doneButton.setText("Done");
        this.nameInput = view.findViewById(AppResources.Ids.nameInput);
        this.emailInput = view.findViewById(AppResources.Ids.emailInput);
        this.descriptionInput = view.findViewById(AppResources.Ids.descriptionInput);
        this.helpButton = view.findViewById(AppResources.Ids.headerLeftButton);
        this.helpButton.setText("Help");
        this.backButton = view.findViewById(AppResources.Ids.backIcon);
        this.titleText = view.findViewById(AppResources.Ids.titleText);
        this.titleText.setText("New Conversation");
        this.descriptionInput.setTextColor(ThemeConfig.getInstance().getPrimaryTextColor());
        this.emailInput.setTextColor(ThemeConfig.getInstance().getPrimaryTextColor());
        this.nameInput.setTextColor(ThemeConfig.getInstance().getPrimaryTextColor());
        this.descriptionInput.setHintTextColor(ThemeConfig.getInstance().getHintColor());
        this.emailInput.setHintTextColor(ThemeConfig.getInstance().getHintColor());
        this.nameInput.setHintTextColor(ThemeConfig.getInstance().getHintColor());
        this.headerLayout = view.findViewById(AppResources.Ids.headerLayout);
        this.headerLayout.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        // The header font is read from the assets fonts folder under the file name the theme
        // supplies.
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/" + ThemeConfig.getInstance().getHeaderFontFile());
        this.titleText.setTypeface(this.typeface);
        this.doneButton.setTypeface(this.typeface);
        this.helpButton.setTypeface(this.typeface);
        int textSize = ThemeConfig.getInstance().getBodyTextSize();
        // Tablets use the title text size for the header texts instead of the body size.
        if(DeviceUtils.isTablet(this.activity)) {
            textSize = ThemeConfig.getInstance().getTitleTextSize();
        }

        this.titleText.setTextColor(ThemeConfig.getInstance().getSubtitleTextColor());
        this.titleText.setTextSize(textSize);
        this.doneButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        this.doneButton.setTextSize(textSize);
        this.helpButton.setTextColor(ThemeConfig.getInstance().getLinkColor());
        this.helpButton.setTextSize(textSize);
        this.backButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        // A hidden email input wins over a required one; only a visible, required email input gets
        // the Email hint.
        if(PreferenceStore.isHideEmail(this.activity)) {
            this.emailInput.setVisibility(View.GONE);
        }
        else if(PreferenceStore.isRequireEmail(this.activity)) {
            this.emailInput.setHint("Email");
        }

        if(PreferenceStore.isHideName(this.activity)) {
            this.nameInput.setVisibility(View.GONE);
        }

        // The divider between the inputs is kept only when both the name and the email input are
        // visible.
        if(this.nameInput.getVisibility() == View.GONE || this.emailInput.getVisibility() == View.GONE) {
            view.findViewById(AppResources.Ids.inputDivider).setVisibility(View.GONE);
        }

        // The description starts out filled with the stored prefill text.
        this.descriptionInput.setText(PreferenceStore.getPrefillText(this.activity));
        return view;
    }
}
