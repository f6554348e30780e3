package com.ty.carWallpapers.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ty.carWallpapers.MainActivity;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Page position is also the index into MainActivity.homeTabsData that the fragment reads.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return PlaceholderFragment.newInstance(mContext, position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from "name", while the fragment picks its model by "type".
        return MainActivity.homeTabsData.getJSONObject(position).getString("name");
    }

    @Override
    public int getCount() {
        // One page per tab entry.
        return MainActivity.homeTabsData.size();
    }
}
