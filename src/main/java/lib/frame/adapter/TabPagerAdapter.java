/*
 * Serves one fragment per page from the list given to setFragments, with titles from a separate
 * array that may be shorter or missing.
 */
package lib.frame.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.frame.base.BaseFragment;

/**
 * 每页一个 Fragment、带标题的 PagerAdapter
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is 0 until setFragments is called.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the end of the titles array, or all pages when there are no titles, get an
        // empty title.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
