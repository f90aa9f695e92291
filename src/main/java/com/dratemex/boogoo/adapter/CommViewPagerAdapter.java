/*
 * Gives a FragmentPagerAdapter its pages from a list that is kept as passed, not copied: the page
 * count is the list size and page n is element n.
 */
package com.dratemex.boogoo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments, in list order.
 */
public class CommViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public CommViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its fragment manager holds no
        // fragment for it, so replacing a list element later does not replace a page already made.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
