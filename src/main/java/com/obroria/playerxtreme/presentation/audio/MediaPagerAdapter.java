package com.obroria.playerxtreme.presentation.audio;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * Pages of the audio library: the lists already inside the pager's layout, each under its tab
 * title. They stay in the pager, so nothing is added or removed here.
 */
public final class MediaPagerAdapter extends PagerAdapter {
    private final List<ListView> views;
    private final String[] titles;

    public MediaPagerAdapter(List<ListView> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
