/*
 * Shows a frameless settings dialog whose body is one of two child pages placed in
 * fl_settings_page: the audio page or the subtitle page. The page is picked from the "pageId"
 * argument when the view is created, and again whenever a tab is tapped. Only pageId travels in
 * the arguments bundle. The media file and the selection listener sit in plain fields and are
 * copied into each page at the moment showPage builds it. Tapping the outer container closes the
 * dialog.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.logic.OptionsLoader;
import com.obroria.playerxtreme.model.logic.PlayerPreferences;
import com.obroria.playerxtreme.presentation.adapters.OptionListAdapter;
import com.obroria.playerxtreme.presentation.popup.Flag;
import com.obroria.playerxtreme.presentation.popup.MediaSelectionListener;

import xmw.app.playerxtreme.R;

/**
 * The player's settings over the video: an audio page and a subtitle page, opened at pageId.
 */
public final class SettingsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Page ids read by showPage; any value other than PAGE_SUBTITLES, including an unknown one,
     * falls through to the audio page.
     */
    public static final int PAGE_AUDIO = 0;
    public static final int PAGE_SUBTITLES = 1;

    private MediaFile mediaFile = null;
    private MediaSelectionListener mediaSelectionListener = null;
    private Flag flag = null;

    /**
     * The media file goes straight into a field, while pageId goes into the arguments that
     * onCreateView reads back.
     */
    public static SettingsDialogFragment newInstance(MediaFile mediaFile, int pageId) {
        SettingsDialogFragment dialog = new SettingsDialogFragment();
        dialog.mediaFile = mediaFile;
        Bundle bundle = new Bundle();
        bundle.putInt("pageId", pageId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Set this before the view is created, because showPage copies the current reference into the
     * page it builds; a later call reaches only pages built afterwards.
     */
    public void setMediaSelectionListener(MediaSelectionListener listener) {
        this.mediaSelectionListener = listener;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no frame plus the PlayListTheme style, so the layout supplies all of the visible
        // chrome.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PlayListTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_dialog, container, false);
        // The container is the dismiss target, and the two tabs carry their own listeners so that
        // their taps switch pages instead.
        view.findViewById(R.id.ll_settings_container).setOnClickListener(this);
        view.findViewById(R.id.tv_tab_audio).setOnClickListener(this);
        view.findViewById(R.id.tv_tab_subtitles).setOnClickListener(this);
        // Needs the arguments bundle that newInstance sets; an instance built without them fails
        // here.
        showPage(getArguments().getInt("pageId"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored.
        switch (v.getId()) {
            case R.id.tv_tab_audio:
                showPage(PAGE_AUDIO);
                break;
            case R.id.tv_tab_subtitles:
                showPage(PAGE_SUBTITLES);
                break;
            case R.id.ll_settings_container:
                dismiss();
                break;
        }
    }

    /**
     * Builds a fresh page on every call and replaces whatever page is in the container, so tapping
     * the current tab again rebuilds it.
     */
    private void showPage(int pageId) {
        Fragment page;
        if (pageId == PAGE_SUBTITLES) {
            SubtitlePageFragment subtitlePage = new SubtitlePageFragment();
            // The nested class's private fields are reachable here because both classes share this
            // outer class.
            subtitlePage.mediaFile = mediaFile;
            subtitlePage.listener = mediaSelectionListener;
            page = subtitlePage;
        } else {
            page = AudioSettingsFragment.newInstance(mediaSelectionListener);
        }
        // commit schedules the replacement rather than running it at once.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_settings_page, page).commit();
    }

    /**
     * Subtitle tracks and size open as child pages over the menu; the delay is set on the menu.
     */
    public static final class SubtitlePageFragment extends BaseFragment
            implements AdapterView.OnItemClickListener, View.OnClickListener {
        /**
         * Index 0 opens the track list and index 1 the font-size list; each label also serves as
         * the child page's title and tag.
         */
        private static final String[] ENTRIES = {"Subtitle Tracks", "Subtitle Font Size"};

        private MediaFile mediaFile = null;
        private MediaSelectionListener listener = null;
        private TextView delayValueView = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_subtitle_settings, container, false);
            // Pairs with setRootVisibility in onItemClick, which hides this menu while a child
            // page is open.
            bindRootLayout(view);
            ListView listView = view.findViewById(R.id.lv_options);
            listView.setAdapter(new OptionListAdapter(context, ENTRIES, ""));
            listView.setOnItemClickListener(this);
            delayValueView = view.findViewById(R.id.tv_subtitle_delay_val);
            // Shows the saved delay as it stands when the view is built; after that, onClick keeps
            // it current.
            delayValueView.setText(AppUtils.formatTwoDecimals(PlayerPreferences.getSubTileDelay(context)));
            view.findViewById(R.id.btn_sub_delay_minus).setOnClickListener(this);
            view.findViewById(R.id.btn_sub_delay_plus).setOnClickListener(this);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 passes null options with tracks true; position 1 passes the text-size
            // options with tracks false.
            boolean tracks = position == 0;
            OptionListFragment2 page = OptionListFragment2.newInstance(ENTRIES[position],
                    tracks ? null : OptionsLoader.getTextSizeOptions(context), tracks);
            page.setMediaFile(mediaFile);
            setRootVisibility(View.GONE);
            addChildFragment(page, ENTRIES[position]);
        }

        /**
         * Steps the saved subtitle delay by 0.1 s within [-10, 10] and has the player apply it.
         */
        @Override
        public void onClick(View v) {
            // Only the plus and minus buttons are registered, so any id other than plus counts as
            // minus.
            float step = v.getId() == R.id.btn_sub_delay_plus ? .1f : -.1f;
            // The clamp runs before rounding; for example, a saved 9.95 + 0.1 = 10.05 becomes 10,
            // and -10 - 0.1 stays at -10.
            float delay = AppUtils.roundTo(Math.min(Math.max(PlayerPreferences.getSubTileDelay(context) + step, -10f), 10f), 2);
            // Saved before the label and onRefresh, so the player refresh sees the new value.
            PlayerPreferences.setSubTileDelay(context, delay);
            delayValueView.setText(AppUtils.formatTwoDecimals(delay));
            if (listener != null)
                listener.onRefresh();
        }

        /**
         * Left empty because onClick updates the delay label directly.
         */
        @Override
        public void refreshContent() {
        }
    }
}
