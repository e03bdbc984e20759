/*
 * Settings screen that lists six categories and swaps the matching preference fragment into a
 * placeholder when one is tapped. The list is hidden while a fragment shows. It is made visible
 * again, with the title reset, once Home or Back leaves the back stack empty. Rows come from a
 * static array built once from two parallel arrays, and a fixed-count adapter binds them by
 * position.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.SettingsItem;
import com.obroria.playerxtreme.presentation.fragments.AudioPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.DecoderPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.GeneralPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.PlayerPreferencesFragment;
import com.obroria.playerxtreme.presentation.fragments.SettingsPreferenceFragment;
import com.obroria.playerxtreme.presentation.fragments.SubtitleSettingsFragment;

import xmw.app.playerxtreme.R;

public class SettingsActivity extends BaseActivity implements
		OnItemClickListener {

	private static SettingsItem[] items = null;
	/**
	 * Icons and titles are paired by index, and their order must match the position cases in
	 * onItemClick: position 2 is Decoder both here and there.
	 */
	private static final int[] iconResIds = { R.drawable.cell_menu,
			R.drawable.cell_play, R.drawable.cell_wheel, R.drawable.cell_music,
			R.drawable.cell_comment, R.drawable.cell_board };
	private static final String[] titles = { "List", "Player", "Decoder",
			"Audio", "Subtitle", "General" };
	private ListView listView = null;
	private SettingsAdapter adapter = null;

	@Override
	protected void onCreate(final @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_settings_activity);

		this.actionEnabled = true;

		initToolbar();

		enableHomeUp();

		this.adapter = new SettingsAdapter(this);

		this.listView = (ListView) findViewById(R.id.lv_settings);
		this.listView.setAdapter(this.adapter);

		setActionBarTitle("Settings");

		this.listView.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {

		case android.R.id.home:

			// popBackStackImmediate returns false when no fragment was added, so Home on the bare
			// list closes the activity; otherwise it removes the top fragment at once.
			if (!getSupportFragmentManager().popBackStackImmediate()) {
				finish();
			}

			// Checked after popping, so the list reappears only when the last fragment is gone.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				setActionBarTitle("Settings");
				this.listView.setVisibility(View.VISIBLE);
			}

			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}

		return (handled);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super pops a fragment or finishes; the list and title are restored only once no fragment
		// remains.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			setActionBarTitle("Settings");
			this.listView.setVisibility(View.VISIBLE);
		}
	}

	private void showFragment(Fragment fragment) {
		// The list is hidden rather than removed, so it can be shown again when the fragment is
		// popped.
		listView.setVisibility(View.INVISIBLE);
		// addToBackStack lets Back and Home undo the replace; each tap adds one entry, and the
		// entries pop in reverse order.
		getSupportFragmentManager()
				.beginTransaction()

				.replace(R.id.fragment_placeholder, fragment)
				.addToBackStack(null).commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			showFragment(new SettingsPreferenceFragment());
			break;
		case 1:
			showFragment(new PlayerPreferencesFragment());
			break;
		case 2:
			showFragment(new DecoderPreferencesFragment());
			break;
		case 3:
			showFragment(new AudioPreferencesFragment());
			break;
		case 4:
			showFragment(new SubtitleSettingsFragment());
			break;
		case 5:
			showFragment(new GeneralPreferencesFragment());
			break;
		default:
			break;
		}
	}

	static {
		// Runs once when the class loads and reads indices 0 to 5, so both arrays need at least
		// six entries.
		items = new SettingsItem[6];

		for (int i = 0; i < 6; i++)
			items[i] = new SettingsItem(iconResIds[i], titles[i]);
	}

	private final class SettingsItemHolder {

		private ImageView icon = null;
		private TextView title = null;

		SettingsItemHolder(final View convertView) {

			this.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			this.title = (TextView) convertView.findViewById(R.id.tv_item_title);
		}

		public final void bind(final SettingsItem item) {

			this.icon.setImageResource(item.getIconResId());
			this.title.setText(item.getTitle());
		}
	}

	/**
	 * ArrayAdapter is given no data; the fixed count and the static items array supply the rows
	 * instead.
	 */
	private final class SettingsAdapter extends ArrayAdapter {

		private LayoutInflater inflater = null;

		public SettingsAdapter(Context context) {
			super(context, R.layout.layout_settings_item);

			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final View getView(final int position, final View convertView,
				final ViewGroup parent) {

			View v = convertView;

			// A recycled row is reused and only a null convertView inflates a new one, but a fresh
			// holder is still built on every call.
			if (v == null)
				v = this.inflater.inflate(R.layout.layout_settings_item, null);

			final SettingsItemHolder holder = new SettingsItemHolder(v);
			holder.bind(items[position]);

			return (v);
		}

		@Override
		public final int getCount() {
			// Must stay equal to the length of items, or getView would index past it.
			return (6);
		}
	}
}
