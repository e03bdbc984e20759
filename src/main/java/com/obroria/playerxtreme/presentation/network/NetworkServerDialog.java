/*
 * Dialog for adding or editing a network server favorite. Every protocol choice and every edit to
 * the host, port, user name or folder field calls updateUrl, which composes the URI shown in
 * urlView. That displayed text is what validation, the duplicate check and saving all parse.
 * loadFavorite must be called before the dialog is shown: it supplies the NetworkFav to fill and
 * the listener, and its parsed values prefill the form in onViewCreated. Saving checks the URI,
 * resolves a duplicate with the user, then notifies the listener, persists the favorite and caches
 * any typed credentials through LoginManager.
 */
package com.obroria.playerxtreme.presentation.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.LoginManager;
import com.obroria.playerxtreme.model.bo.Credentials;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.utils.Notifications;
import com.obroria.playerxtreme.presentation.popup.NetworkFavListener;

import xmw.app.playerxtreme.R;

/**
 * Dialog to add and save a network server favorite.
 *
 */
public final class NetworkServerDialog extends DialogFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * The attached activity, set in onAttach and cleared in onDetach.
     */
    private Activity host;

    TextInputLayout addressLayout;

    /** EditText for the host(address) of the server */
    EditText hostField;

    /** EditText for the username required to connect to the server */
    EditText usernameField;

    /** EditText for the favorite name to display instead of the address */
    EditText serverNameField;

    /** EditText for the password required to connect to the server */
    EditText passwordField;

    /** Spinner to change network server connection protocols */
    Spinner protocolSpinner;

    /** Contains the network favorite port number, if any */
    EditText portField;

    /** Label of the port field */
    TextView portLabel;

    /** EditText for the folder appended to the server URI */
    EditText folderField;

    /** Domain EditText, appended to the user name */
    EditText domainField;

    /** The save favorite label*/
    Button saveButton;

    /** The cancel favorite save process label*/
    Button cancelButton;

    /** The Connect as Guest to this server button*/
    Button guestButton;

    /** TextView that displays the formatted network favorite uri */
    TextView urlView;

    /** the hostname and protocol contained in a netfav object */
    Uri serverUri;

    /**
     * serverName, password, domain and userName hold the values parsed by loadFavorite, used only
     * to prefill the form.
     */
    String serverName;

    String[] protocols;

    String password;

    String domain;

    String userName;

    boolean favorite;
    /**
     * Notified when a favorite is added or removed.
     *
     */
    NetworkFavListener listener = null;

    /**
     * Position of the protocol whose port is currently in the port field. It starts at -1, so the
     * first selection always writes a default port unless onViewCreated has already set it.
     */
    int protocolIndex = -1;

    /**
     * The favorite that saveFavorite fills and saves; only loadFavorite sets it.
     */
    NetworkFav fav;

    public static NetworkServerDialog newInstance() {
        return new NetworkServerDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogThemeDark);
        dialog.setTitle(R.string.server_add_title);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.network_server_dialog, container, false);

        addressLayout = view.findViewById(R.id.server_domain);
        // The host field is reached through its TextInputLayout so onItemSelected can change the
        // hint for each protocol.
        hostField = addressLayout.getEditText();

        usernameField = ((TextInputLayout) view.findViewById(R.id.server_username)).getEditText();

        domainField = ((TextInputLayout) view.findViewById(R.id.domain_name)).getEditText();

        serverNameField = ((TextInputLayout) view.findViewById(R.id.server_name)).getEditText();

        passwordField = ((TextInputLayout) view.findViewById(R.id.server_password)).getEditText();

        protocolSpinner = view.findViewById(R.id.server_protocol);
        portField = view.findViewById(R.id.server_port);

        folderField = ((TextInputLayout) view.findViewById(R.id.server_folder)).getEditText();

        urlView = view.findViewById(R.id.server_url);

        saveButton = view.findViewById(R.id.server_save);
        cancelButton = view.findViewById(R.id.server_cancel);
        guestButton = view.findViewById(R.id.btn_guest);

        portLabel = view.findViewById(R.id.server_port_text);

        // The switch statements compare these entries with exact, case-sensitive labels such as
        // "FTP" and "SMB", so the array must use those spellings.
        protocols = getResources().getStringArray(R.array.server_protocols);

        protocolSpinner.setOnItemSelectedListener(this);

        // Set button click listeners
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);

        // Set port input number field change listener
        portField.addTextChangedListener(this);

        // Set IP input to textChange listener
        hostField.addTextChangedListener(this);

        // Set username input to textChange listener
        usernameField.addTextChangedListener(this);

        folderField.addTextChangedListener(this);

        // Runs after every view is found and listeners are set, so the URL text and save button
        // match the spinner's initial selection.
        updateUrl();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The form is filled only when editing, that is when loadFavorite parsed a URI. Each
        // setText fires the text watcher and rebuilds the URL.
        if (serverUri != null){
            hostField.setText(serverUri.getHost());

            if (!TextUtils.isEmpty(userName))
                usernameField.setText(userName);

            if (!TextUtils.isEmpty(serverName))
                serverNameField.setText(serverName);

            if (!TextUtils.isEmpty(password))
                passwordField.setText(password);

            if (!TextUtils.isEmpty(domain))
                domainField.setText(domain);

            // The leading slash is dropped, so "/movies" shows as "movies"; updateUrl adds it
            // back.
            if (!TextUtils.isEmpty(serverUri.getPath()))
                folderField.setText(serverUri.getPath().substring(1));

            if (serverUri == null || serverUri.getScheme() == null)
                return;

            // The scheme is upper-cased to match the protocol labels. A scheme that matches no
            // entry falls back to position 0.
            int position = 0;
            String scheme = serverUri.getScheme().toUpperCase();
            for (int i = 0; i < protocols.length; i++) {
                if (TextUtils.equals(protocols[i], scheme)) {
                    position = i;
                    break;
                }
            }
            // Marked as the current protocol, so the selection callback that follows keeps the port.
            protocolIndex = position;
            protocolSpinner.setSelection(position);

            int port = serverUri.getPort();

            portField.setText(port != -1 ? String.valueOf(port) : defaultPortFor(position));
        }
    }

    private void saveFavorite(NetworkFav fav) {

        // This local URI, parsed from the displayed URL, shadows the loaded serverUri field.
        Uri serverUri = Uri.parse(urlView.getText().toString());

        // The listener is told the favorite is removed before it is changed and added after it is
        // saved, so it can replace its entry. It must have been set by loadFavorite.
        listener.onFavoriteRemoved(fav);

        // Favorite name falls back to the host
        String favName = TextUtils.isEmpty(serverNameField.getText().toString()) ? hostField.getText().toString() : serverNameField.getText().toString();

        String pass = passwordField.getText().toString();

        fav.setServerName(favName);

        fav.setFavorite(true);

        fav.setServerURI(serverUri.toString());

        // The host is stored as the IP address only when a separate display name was typed.
        if (!TextUtils.isEmpty(serverNameField.getText().toString()))
            fav.setServerIpAddress(hostField.getText().toString());

        String username = usernameField.getText().toString();
        // Here the domain is appended unchanged, so "bob" and "corp" become "bob;corp".
        if (!TextUtils.isEmpty(domainField.getText().toString()))
            username += ";" + domainField.getText().toString();

        // Credentials are cached and stored only if a user name or password was typed; a domain
        // alone is not kept. In guest mode the disabled fields are not read.
        if (usernameField.isEnabled() && (!pass.isEmpty() || !TextUtils.isEmpty(usernameField.getText().toString()))) {
            saveCredentials(username, pass, serverUri);
            fav.setServerUserName(username);
            fav.setServerPassword(pass);
        }

        // Persist the favorite
        fav.save();

        listener.onFavoriteAdded(fav);

        // Close the dialog window
        dismiss();
    }

    /**
     * Reuses the Credentials cached for the URI, or creates one. Either way it stores the user
     * name and password and sets saved to false and remember to true.
     */
    private static void saveCredentials(String username, String password, Uri uri) {
        // Cache the credentials for this URI
        Credentials cached = LoginManager.getLogin(uri);
        Credentials cred;
        if (cached == null)
            cred = new Credentials();
        else
            cred = cached;

        cred.setUsername(username);
        cred.setPassword(password);
        cred.setSaved(false);
        cred.setRememberEnabled(true);
        // Only a new object is handed to cacheLogin; an existing one is updated in place.
        if (cached == null)
            LoginManager.cacheLogin(uri, cred);
    }

    /**
     * Builds the server URI from the protocol, host, non-default port and folder, and enables
     * saving once a host is entered.
     */
    private void updateUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(protocolSpinner.getSelectedItem().toString().toLowerCase()).append("://");
        builder.append(hostField.getText());

        // For SMB and NFS the port field is disabled, so their URLs never carry a port.
        boolean hasNonDefaultPort = portField.isEnabled() &&
                !TextUtils.isEmpty(portField.getText());

        if (hasNonDefaultPort && portField.getText().toString().equals(defaultPortFor(protocolSpinner.getSelectedItemPosition())))
            hasNonDefaultPort = false;

        if (hasNonDefaultPort)
            builder.append(':').append(portField.getText());


        if (folderField.isEnabled() &&
                !TextUtils.isEmpty(folderField.getText())) {

            if (!folderField.getText().toString().startsWith("/"))
                builder.append('/');

            builder.append(folderField.getText());
        }

        urlView.setText(builder.toString());

        // Saving is allowed once the host contains anything other than whitespace.
        saveButton.setEnabled(!TextUtils.isEmpty(hostField.getText().toString().trim()));
    }

    /**
     * Return default port for a given protocol
     */
    private String defaultPortFor(int position) {
        // Protocols with no case here, such as SMB and NFS, get "".
        String port = "";

        switch (protocols[position]) {
            case "FTP":
                port = "21";
                break;
            case "FTPS":
                port = "990";
                break;
            case "HTTP":
                port = "80";
                break;
            case "HTTPS":
                port = "443";
                break;
            case "SFTP":
                port = "22";
                break;
        }

        return port;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing another protocol overwrites the port field with that protocol's default.
        String port = defaultPortFor(position);

        boolean portEnabled = true;

        int addressHint = R.string.server_domain_hint;

        // SMB and NFS use the share hint and hide the port. INVISIBLE keeps the port's space in
        // the layout.
        switch (protocols[position]) {
            case "SMB":
                addressHint = R.string.server_share_hint;
                portEnabled = false;
                break;
            case "NFS":
                addressHint = R.string.server_share_hint;
                portEnabled = false;
                break;
        }

        addressLayout.setHint(getString(addressHint));

        portLabel.setVisibility(portEnabled ? View.VISIBLE : View.INVISIBLE);
        portField.setVisibility(portEnabled ? View.VISIBLE : View.INVISIBLE);

        // The port is overwritten only on a real protocol change, so switching protocols replaces
        // a custom port with the new default.
        if (position != protocolIndex)
            portField.setText(port);
        protocolIndex = position;
        // Disabling the port field makes updateUrl leave the port out.
        portField.setEnabled(portEnabled);

        updateUrl();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (usernameField.hasFocus()) {
            if (TextUtils.equals(protocolSpinner.getSelectedItem().toString(),"SFTP")) {
            }
        }
        updateUrl();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.server_save:

                Uri serverUri = Uri.parse(urlView.getText().toString());

                // An invalid URI only shows a notice, and the dialog stays open.
                if (!AppUtils.isValidUri(serverUri.toString())) {
                    Notifications.showInvalidUri(getContext());
                }
                else {
                    // search for duplicates
                    final NetworkFav fav = MediaLibrary.getInstance().findNetworkFav(serverUri.toString());
                    // A stored favorite with the same URI is a duplicate unless it is the URI this
                    // dialog was loaded with. Editing a favorite without changing its URI
                    // therefore saves directly.
                    if (fav != null && (this.serverUri == null || !this.serverUri.toString().equals(serverUri.toString()))) {

                        String title = getResources().getString(R.string.duplicate_server_title);
                        String message = getResources().getString(R.string.duplicate_server_message);

                        // Create the dialog
                        AlertDialog duplicateDialog = new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // On "Yes" the existing favorite is removed from the listener
                                    // and deleted, and this dialog's favorite is then saved with
                                    // the form values.
                                    listener.onFavoriteRemoved(fav);
                                    fav.delete();
                                    dismiss();
                                    saveFavorite(NetworkServerDialog.this.fav);
                                }
                            }
                        )

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // On "No" nothing happens, and the server dialog stays open for
                            // editing.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();

                        duplicateDialog.setCanceledOnTouchOutside(true);
                    }
                    else {
                        saveFavorite(this.fav);
                    }
                }
                break;
            case R.id.btn_guest:
                // The first tap switches to guest mode: user name and password are disabled and
                // "Guest" with an empty password is cached for the current URL. saveFavorite then
                // skips credentials because the user name field is disabled. The next tap
                // re-enables both fields.
                if(usernameField.isEnabled() && passwordField.isEnabled()){
                    usernameField.setEnabled(false);
                    passwordField.setEnabled(false);
                    guestButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
                    guestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    saveCredentials("Guest","",Uri.parse(urlView.getText().toString()));

                }else{
                    guestButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    //Set background
                    guestButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rect_corner_btn));
                    guestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
                    usernameField.setEnabled(true);
                    passwordField.setEnabled(true);

                }
                break;
            case R.id.server_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Must be called before the dialog is shown, because onViewCreated and saveFavorite use what
     * it sets. A favorite without a URI is treated as new: only fav and the listener are kept.
     */
    public void loadFavorite(NetworkFav fav, NetworkFavListener listener) {

        this.fav = fav;

        if (fav.getServerURI() != null) {

            serverUri = Uri.parse(fav.getServerURI());
            serverName = fav.getServerName();
            userName = fav.getServerUserName();
            password = fav.getServerPassword();
            favorite = fav.isFavorite();

            if (!userName.isEmpty()) {
                // split string if it contains domain
                if (userName.contains(";")) {
                    // A stored name such as "bob;CORP" is split into user "bob" and domain "CORP".
                    // Anything after a second semicolon is dropped.
                    String[] split = userName.split(";");
                    userName = split[0];
                    domain = split[1];
                }
            }
        }
        this.listener = listener;
    }
}
