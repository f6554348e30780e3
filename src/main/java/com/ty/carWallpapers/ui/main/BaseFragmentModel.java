/*
 * Shared base for the per-tab models. PlaceholderFragment sets the tab index and list type on a
 * model, then has it build the tab's view through getRootView.
 */
package com.ty.carWallpapers.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

abstract class BaseFragmentModel extends ViewModel {
    // Favorites
    public static final int LIST_TYPE_FAVORITE = 75;
    public static final int LIST_TYPE_ITEM_LIST = 439;
    protected int listType = LIST_TYPE_ITEM_LIST;
    /**
     * Position of this tab in MainActivity.homeTabsData.
     */
    protected int mIndex;

    public void setIndex(int index) {
        mIndex = index;
    }


    public void setListType(int type) {
        listType = type;
    }

    abstract View getRootView(LayoutInflater inflater, ViewGroup mContainer, Bundle savedInstanceState);

}
