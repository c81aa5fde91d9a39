/*
 * Pages through a fragment list handed in by setFragments. That call must come before the pager
 * asks for getCount, because the list starts out null.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of given fragments. A state adapter, so a new adapter with new fragments (the channel
 * list reloaded) replaces the old pages instead of reattaching them.
 */
public class mypagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public mypagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance from the list each time the pager asks for that page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
