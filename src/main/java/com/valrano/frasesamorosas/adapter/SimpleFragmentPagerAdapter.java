/*
 * Supplies a two-page pager. Page 0 creates a MensagensFragment and page 1 an ImagensFragment,
 * with tab titles read from string resources when the adapter is built.
 */
package com.valrano.frasesamorosas.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valrano.frasesamorosas.R;
import com.valrano.frasesamorosas.fragment.ImagensFragment;
import com.valrano.frasesamorosas.fragment.MensagensFragment;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * This count must match the length of tabTitles, because getPageTitle indexes that array
     * directly.
     */
    final int PAGE_COUNT = 2;
    private String tabTitles[];

    private Context context;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabTitles = new String[]{
                context.getString(R.string.messages),
                context.getString(R.string.images)};
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0) return new MensagensFragment();
        if(position == 1) return new ImagensFragment();
        // Any position other than 0 or 1 falls back to a messages page.
        return new MensagensFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
