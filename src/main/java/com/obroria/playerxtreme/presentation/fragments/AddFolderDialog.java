/*
 * Shows a one-field dialog that either adds a new virtual folder to the media library or renames
 * an existing library item, depending on whether an item was passed to newInstance. onCreateView
 * fills the field, and onClick trims the typed name and checks it against existing library titles
 * before saving anything. It saves through the model objects, tells the listener, and then
 * dismisses itself. A duplicate name shows a toast and keeps the dialog open so the user can try
 * again.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.popup.ItemListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import xmw.app.playerxtreme.R;

/**
 * Runs in one of two modes: add when item is null, rename when it is set. The title, the initial
 * text and the save logic all branch on this.
 */
public final class AddFolderDialog extends DialogFragment implements View.OnClickListener {
    TextInputLayout inputLayout;
    EditText nameInput;
    Button saveButton, cancelButton;
    private Activity activity;
    /**
     * Called with the saved folder or item after a successful save. The add branch calls it
     * without a null check, so newInstance must receive a listener.
     */
    private ItemListener folderAddedListener = null;
    /**
     * The item being renamed, or null in add mode.
     */
    private Item item = null;

    /**
     * The item and listener are kept only in fields of this instance; nothing is put in the
     * argument bundle, so a dialog restored after its activity was recreated closes.
     */
    public static AddFolderDialog newInstance(Item item, ItemListener folderAddedListener) {
        AddFolderDialog fragment = new AddFolderDialog();
        fragment.folderAddedListener = folderAddedListener;
        fragment.item = item;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogThemeDark);
        // The title follows the same null test on item that onClick uses to choose between add and
        // rename.
        if (item != null)
            dialog.setTitle(R.string.folder_rename_title);
        else
            dialog.setTitle(R.string.folder_add_title);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the duplicate-name toasts have a context. onDetach clears it again.
        activity = getActivity();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_add_folder_dialog, container, false);
        inputLayout = view.findViewById(R.id.folder_name);
        nameInput = inputLayout.getEditText();
        if (item != null) {
            // An empty library name means the item was never renamed, so the field starts from the
            // name taken from the item's path.
            if (item.getLibraryName().equals("")) {
                // The name from the path is URL-decoded before it is shown: for example,
                // "My%20Clips" becomes "My Clips".
                String title = AppUtils.getFileName(item.getPath());
                try {
                    // UTF-8 is always supported by Java; a '%' without two hex digits after it
                    // throws, and the name is then shown as it is. URLDecoder also turns '+' into
                    // a space.
                    title = URLDecoder.decode(title, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                nameInput.setText(title);
            } else {
                nameInput.setText(item.getLibraryName());
            }
        } else {
            // Add mode starts with an empty field.
            nameInput.setText("");
        }
        saveButton = view.findViewById(R.id.folder_save);
        cancelButton = view.findViewById(R.id.folder_cancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_save:
                // Surrounding spaces are dropped before the checks, so "  Kids " is saved as
                // "Kids".
                String name = nameInput.getText().toString().trim();
                // An empty or all-blank name does nothing: there is no toast, and the dialog stays
                // open.
                if (!name.isEmpty()) {
                    if (item == null) {
                        // New folders are checked against the titles of existing library folders.
                        // Returning early skips the save and the dismiss.
                        if (MediaLibrary.getInstance().hasLibraryFolderTitle(name)) {
                            Toast.makeText(activity, "Folder Already Exists in Library", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A new folder has no place on disk; its path is "virtual/" plus the name,
                        // so "Kids" gets the path "virtual/Kids".
                        LibraryFolder folder = new LibraryFolder(name, "virtual/" + name);
                        folder.save();
                        folderAddedListener.onItemSelected(folder);
                    } else {
                        // Renaming a media file changes only its library name, and the new name is
                        // checked against media titles instead of folder titles.
                        if (item instanceof MediaFile) {
                            if (MediaLibrary.getInstance().hasLibraryMediaTitle(name)) {
                                Toast.makeText(activity, "File Already Exists in Library", Toast.LENGTH_LONG).show();
                                return;
                            }
                            item.setLibraryName(name);
                            item.save();
                        } else {
                            // Renaming anything other than a media file is checked against folder
                            // titles, and it changes both the title and the library name.
                            if (MediaLibrary.getInstance().hasLibraryFolderTitle(name)) {
                                Toast.makeText(activity, "Folder Already Exists in Library", Toast.LENGTH_LONG).show();
                                return;
                            }
                            item.setTitle(name);
                            item.setLibraryName(name);
                            // Only virtual folders have their path rebuilt from the new name, so
                            // "virtual/Old" becomes "virtual/New". Folders with a real path keep
                            // it.
                            if (item.getPath().startsWith("virtual"))
                                item.setPath("virtual/" + name);
                            item.save();
                        }
                        // Both rename branches pass the same, now changed, item object to the
                        // listener.
                        folderAddedListener.onItemSelected(item);
                    }
                    // The dialog is closed only after a save; the early returns for duplicates
                    // never get here.
                    dismiss();
                }
                break;
            case R.id.folder_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
