/*
 * Shows FAQ sections and FAQ entries in one list, each row a single title label in the theme's
 * regular font and primary text color. The list holds mixed objects. DCFaqSectionBO items show
 * their section title, and every other item is cast to DCFaqBO.
 */
package com.obroria.devcontact.presentation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obroria.devcontact.AppResources;
import com.obroria.devcontact.ThemeConfig;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.ArrayList;

public final class FaqAdapter extends ArrayAdapter {

	private ArrayList items = null;
	private Context context = null;
	Typeface typeface = null;

	public FaqAdapter(Context context, ArrayList items) {
		super(context, AppResources.Layouts.faqItemLayout);
		this.items = items;
		this.context = context;
		// The font is loaded once per adapter from assets/fonts/ and reused for each row.
		this.typeface = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/" + ThemeConfig.getInstance().getRegularFontFile());
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The item id is the item's hashCode, so equal items share an id.
		return items.get(position).hashCode();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call; convertView is not reused.
		View faqItemView = LayoutInflater.from(context).inflate(
				AppResources.Layouts.faqItemLayout, null);
		TextView faqTitle = (TextView) faqItemView
				.findViewById(AppResources.Ids.faqTitle);
		Object item = items.get(position);
		if (item instanceof DCFaqSectionBO) {
			faqTitle.setText(((DCFaqSectionBO) item).getTitle());
		} else {
			faqTitle.setText(((DCFaqBO) item).getTitle());
		}
		faqTitle.setTypeface(typeface);
		faqTitle.setTextColor(ThemeConfig.getInstance()
				.getPrimaryTextColor());
		return faqItemView;
	}

}
