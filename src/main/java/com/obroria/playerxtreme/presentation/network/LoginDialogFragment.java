/*
 * Shows a login form for a libVLC login request and returns the answer to libVLC. The LoginDialog
 * comes from newInstance, and onCreateView dereferences it, so the fragment must be built through
 * newInstance. The message is taken from the dialog's text. The user name, password and optional
 * domain are read from the form, and the combined name goes to LoginDialog.postLogin. The same
 * values are written into cached Credentials keyed by NetworkFolderFragment's static URIs. Each
 * button closes the fragment, and onDestroy always dismisses the libVLC dialog.
 */
package com.obroria.playerxtreme.presentation.network;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.model.bo.Credentials;

import org.videolan.libvlc.Dialog;

import xmw.app.playerxtreme.R;

public final class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView messageView = null;
    private TextView loginField = null;
    private TextView passwordField = null;
    private TextView domainField = null;
    private Button actionButton = null;
    private Button cancelButton = null;

    /**
     * The libVLC question being answered. Only newInstance sets it, and it is not put in the
     * arguments bundle, so it is null unless the fragment was built through newInstance.
     */
    private Dialog.LoginDialog loginDialog = null;

    public static LoginDialogFragment newInstance(Dialog.LoginDialog loginDialog) {
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.loginDialog = loginDialog;
        return dialog;
    }


    @NonNull
    @Override
    public final android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Guarded because onCreateDialog can run for an instance that never got a dialog through
        // newInstance.
        if(loginDialog != null) {
            // Give the libVLC dialog the application context
            loginDialog.setContext(PlayerExtremeApp.getAppContext());
        }
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_login_dialog, container, false);
        messageView = root.findViewById(R.id.text);
        loginField = root.findViewById(R.id.login);
        passwordField = root.findViewById(R.id.password);
        domainField = root.findViewById(R.id.domain);
        actionButton = root.findViewById(R.id.action);
        cancelButton = root.findViewById(R.id.cancel);

        // Replaces "connexion" with "connection", then drops everything from the first "Please"
        // onward. For example, "Login required. Please enter..." becomes "Login required. ".
        String text = loginDialog.getText().replaceAll("connexion", "connection");
        if (!text.isEmpty() && text.contains("Please")) {
            text = text.substring(0, text.indexOf("Please"));
        }
        messageView.setText(text);

        actionButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return root;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.action:
                String pwd = passwordField.getText().toString().trim();
                String username = loginField.getText().toString().trim();
                String domain = domainField.getText().toString().trim();
                // A domain is appended in upper case after a semicolon, so user "bob" with domain
                // "corp" becomes "bob;CORP". This combined name is both cached and posted.
                if (domain != null && !domain.isEmpty()) {
                    username += ";" + domain.toUpperCase();
                }
                // Credentials are only touched once a NetworkFolderFragment has set the static
                // rootUri. The lookup uses rootUri, a new entry is cached under currentUri, and
                // the user name and password are set on the object after it is handed to
                // cacheLogin.
                if (NetworkFolderFragment.rootUri != null) {
                    Credentials cred = LoginManager.getLogin(NetworkFolderFragment.rootUri);
                    if (cred == null) {
                        cred = new Credentials();
                        LoginManager.cacheLogin(NetworkFolderFragment.currentUri, cred);
                    }
                    cred.setUsername(username);
                    cred.setPassword(pwd);
                }
                // Answers libVLC with the combined user name (including any domain) and the
                // trimmed password.
                loginDialog.postLogin(username, pwd, true);
                break;
            default:
                break;
        }
        // Both buttons end here. For cancel nothing is posted, and the libVLC dialog is closed
        // later in onDestroy.
        dismiss();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs on every destruction, including after a posted login, so the libVLC question is
        // never left open once the fragment is gone.
        loginDialog.dismiss();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog without a title bar in the dark dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeDark);
    }


}
