/*
 * Feeds a ViewPager from a list of fragments held by reference. The page at a position is the list
 * element at that index, and the page count is the list's size, so a page index must stay below
 * that size.
 */
package com.evritia.mydiet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evritia.mydiet.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * The ViewPager's adapter: one page a fragment, in the list's order.
 */
public class FoodAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragment> fragments;

    public FoodAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
