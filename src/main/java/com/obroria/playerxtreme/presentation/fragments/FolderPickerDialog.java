/*
 * Shows a full-screen folder browser over the media library and reports which folder the user
 * picks as the move target. Rows start as the list given to newInstance, then come from
 * MediaLibrary.getVirtualFolders whenever a double tap opens a folder or back climbs to its
 * parent, with -1 standing for the top level. currentFolder tracks the opened folder, while
 * selectedFolder and selectedPosition track the highlighted row; onClick and FolderGestureListener
 * both read and reset these fields. Move hands selectedFolder to the listener and dismisses, and
 * onDismiss then calls listener.onClear.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.popup.ItemListener;
import com.obroria.playerxtreme.presentation.popup.LibraryFolderListener;

import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Dialog that lets the user browse the library folders and pick one to move items into.
 */
public final class FolderPickerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Assigned directly by newInstance and not through the argument bundle, so folders and
     * listener hold only what newInstance set on this instance; a dialog restored after its
     * activity was recreated has neither and closes.
     */
    TextView dialogTitle;
    ImageView backButton;
    ImageView newFolderButton;
    ImageView moveButton;
    ImageView closeButton;
    Context context = null;
    LibraryFolder selectedFolder = null;
    LibraryFolder currentFolder = null;
    private LibraryFolderListener listener = null;
    private RelativeLayout containerLayout = null;
    private ListView listView = null;
    private List<LibraryFolder> folders = null;
    private FolderAdapter adapter = null;
    private int selectedPosition = -1;

    public static FolderPickerDialog newInstance(List<LibraryFolder> foldersList, LibraryFolderListener listCallback) {
        FolderPickerDialog dialog = new FolderPickerDialog();
        dialog.folders = foldersList;
        dialog.listener = listCallback;
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
        // Frameless style over the current theme; the window's look is then set by the dialog
        // built in onCreateDialog.
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs whichever way the dialog closes (close, move, cancel or a touch outside), so
        // onClear also follows onFolderSelected after a move. The null check covers an instance
        // whose listener newInstance never set.
        if (listener != null) {
            listener.onClear();
        }
        super.onDismiss(dialog);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept for FolderViewHolder, which builds each row's GestureDetector with it.
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_available_folders_list, container, false);
        containerLayout = v.findViewById(R.id.rlt_folders_container);
        listView = v.findViewById(R.id.lv_folders);
        dialogTitle = v.findViewById(R.id.dialog_title);

        moveButton = v.findViewById(R.id.btn_move);
        moveButton.setOnClickListener(this);

        closeButton = v.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        newFolderButton = v.findViewById(R.id.btn_new_folder);
        newFolderButton.setOnClickListener(this);

        backButton = v.findViewById(R.id.btn_back_dialog);
        backButton.setOnClickListener(this);

        // The adapter keeps the very list passed to newInstance, so a folder created before any
        // navigation is appended to the caller's list as well.
        adapter = new FolderAdapter(getActivity(), folders);
        listView.setAdapter(adapter);

        return v;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new AppCompatDialog(getActivity(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

        ColorDrawable background = new ColorDrawable(Color.BLACK);
        // Alpha 200 of 255 leaves the black backdrop about 78% opaque, so the screen behind stays
        // faintly visible.
        background.setAlpha(200);
        dlg.getWindow().setBackgroundDrawable(background);
        dlg.setCancelable(true);
        // A tap outside cancels, which also runs onDismiss and so notifies the listener.
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                getDialog().dismiss();
                break;
            case R.id.btn_back_dialog:
                // Selection is dropped before the rows change; a kept position would highlight an
                // unrelated row in the new list.
                selectedFolder = null;
                selectedPosition = -1;
                // With no folder open the rows already show the top level, so back only clears the
                // selection.
                if (currentFolder != null) {
                    // A parent id of -1 means the open folder is at the top level, so the root
                    // folders are shown, back is hidden and no folder is open any more.
                    if (currentFolder.getVirtualParentID() == -1) {
                        currentFolder = null;
                        dialogTitle.setText("Library");
                        updateFolders(MediaLibrary.getInstance().getVirtualFolders(-1));
                        backButton.setVisibility(View.INVISIBLE);
                    } else {
                        // The parent becomes the open folder and its children replace the rows,
                        // leaving back visible for further climbing.
                        currentFolder = MediaLibrary.getInstance().getFolderById(currentFolder.getVirtualParentID());
                        List<LibraryFolder> containedFolders = MediaLibrary.getInstance().getVirtualFolders(currentFolder.getId());
                        updateFolders(containedFolders);
                        dialogTitle.setText(currentFolder.getTitle());
                    }

                }
                break;
            case R.id.btn_move:
                // Move does nothing until a row has been single-tapped; opening a folder or going
                // back clears that choice.
                if (selectedFolder != null) {
                    listener.onFolderSelected(selectedFolder);
                    getDialog().dismiss();
                }
                break;
            case R.id.btn_new_folder:
                // The new item arrives through this callback once AddFolderDialog produces it, and
                // is then added to the rows shown here.
                AddFolderDialog addFolderDialog = AddFolderDialog.newInstance(null, new ItemListener() {
                    @Override
                    public void onItemSelected(Item item) {
                        // A new folder goes inside the open folder, or at the top level (-1) when
                        // none is open.
                        if (currentFolder == null) {
                            item.setVirtualParentID(-1L);
                        } else {
                            item.setVirtualParentID(currentFolder.getId());
                        }
                        item.save();
                        // Appends to the rows already shown instead of refetching, so the new
                        // folder appears last. The cast requires that AddFolderDialog delivers a
                        // LibraryFolder.
                        adapter.getFolders().add((LibraryFolder) item);
                        adapter.notifyDataSetChanged();
                    }
                });
                // The host must be a FileManagerActivity, since its support fragment manager shows
                // the nested dialog; any other host makes this cast throw.
                FragmentManager fm = ((FileManagerActivity) getActivity()).getSupportFragmentManager();
                addFolderDialog.show(fm, "AddFolderDialog");
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the adapter's rows wholesale; used when a double tap opens a folder and when back
     * climbs up.
     */
    public final void updateFolders(List<LibraryFolder> newFoldersList) {
        adapter.setFolders(newFoldersList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Extends ArrayAdapter only for its plumbing: its own item storage stays empty, and getCount
     * and getView read the folders field instead, which setFolders swaps.
     */
    private final class FolderAdapter extends ArrayAdapter {
        private Context context = null;
        private LayoutInflater inflater = null;
        private List<LibraryFolder> folders = null;

        public FolderAdapter(Context context, List<LibraryFolder> folders) {
            super(context, R.layout.layout_folders_list_item);
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.folders = folders;
        }

        public final List<LibraryFolder> getFolders() {
            return folders;
        }

        public final void setFolders(List<LibraryFolder> folders) {
            this.folders = folders;
        }

        @Override
        public final int getCount() {
            // A null list shows as zero rows rather than failing.
            return folders == null ? 0 : folders.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so every row gets its own
            // holder and gesture detector bound to its current position. The selected row gets the
            // highlight color and the others a fully transparent background.
            View folderItemView = inflater.inflate(R.layout.layout_folders_list_item, null);
            if (position == selectedPosition)
                folderItemView.setBackgroundColor(Color.parseColor("#edeeef"));
            else
                folderItemView.setBackgroundColor(Color.parseColor("#00000000"));
            FolderViewHolder holder = new FolderViewHolder(folderItemView);
            LibraryFolder folder = folders.get(position);
            holder.bind(folder, position);
            return folderItemView;
        }
    }

    private final class FolderViewHolder {
        private TextView titleView = null;
        private View itemView = null;

        FolderViewHolder(View itemView) {
            this.itemView = itemView;
            this.titleView = this.itemView.findViewById(R.id.tv_folder_title);
        }

        public final void bind(final LibraryFolder folder, final int position) {
            // Each row has its own detector, so taps on one row never mix with another row's
            // gesture state.
            final GestureDetector gestureDetector = new GestureDetector(context, new FolderGestureListener(folder, position));
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The result decides whether the row keeps receiving the touch sequence;
                    // because onDown returns true, the down event is claimed and later events
                    // reach the detector.
                    return gestureDetector.onTouchEvent(event);
                }

            };
            itemView.setOnTouchListener(listener);
            this.titleView.setText(folder.getTitle());
            itemView.setTag(position);
        }
    }

    /**
     * An inner class, so tap handling can update the dialog's selection, open folder and rows
     * directly.
     */
    final class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {
        LibraryFolder folder = null;
        int position = -1;

        public FolderGestureListener(LibraryFolder folder, int position) {
            this.folder = folder;
            this.position = position;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // Claiming the down event is needed for the detector to go on to report single and
            // double taps.
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the double-tap timeout passes with no second tap, so a double tap
            // opens a folder without also selecting it. Redrawing moves the highlight to this row.
            selectedPosition = position;
            selectedFolder = folder;
            adapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // Opening a folder always makes back available, since at least one level now lies
            // above. Selection is cleared because the rows are replaced by the folder's children.
            backButton.setVisibility(View.VISIBLE);
            currentFolder = folder;
            selectedFolder = null;
            selectedPosition = -1;
            List<LibraryFolder> containedFolders = MediaLibrary.getInstance().getVirtualFolders(folder.getId());
            dialogTitle.setText(folder.getTitle());
            updateFolders(containedFolders);
            return true;
        }
    }
}
