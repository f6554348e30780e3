/*
 * Shows one home tab's albums in a ListView. The first view copies the tab's "list" entries from
 * MainActivity.homeTabsData into dataList. Every later getRootView call builds a fresh
 * AlbumsAdapter over that same list. The scroll listener only logs positions, so nothing here
 * loads further rows.
 */
package com.ty.carWallpapers.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.MainActivity;
import com.ty.carWallpapers.R;
import com.ty.carWallpapers.adapter.AlbumsAdapter;
import com.ty.carWallpapers.model.Albums;

import java.util.ArrayList;
import java.util.List;

public class AlbumsListViewModel extends BaseFragmentModel {
    private List<Albums> dataList = new ArrayList<>();
    private String type;
    private AlbumsAdapter adapter;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with what 1 redraws the adapter through the handler's thread, the one that
            // built this model.
            if (msg.what == 1) {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reads tab mIndex of MainActivity.homeTabsData, so setIndex must run first. Appends to
     * dataList without clearing it, so getRootView calls it only for the model's first view, made
     * before any adapter.
     */
    private void initData() {
        JSONObject object = MainActivity.homeTabsData.getJSONObject(mIndex);
        JSONArray array = object.getJSONArray("list");
        Log.d("ItemListViewModel", "mIndex:" + mIndex + ",size:" + array.size());
        // The tab's "name" is kept in type, but nothing else in this class reads it.
        type = MainActivity.homeTabsData.getJSONObject(mIndex).getString("name");
        for (int u = 0; u < array.size(); u++) {
            dataList.add(new Albums(array.getJSONObject(u)));
        }
    }


    @Override
    View getRootView(LayoutInflater inflater, ViewGroup mContainer, Bundle savedInstanceState) {
        if (adapter == null) initData();
        View view = inflater.inflate(R.layout.list_main, mContainer, false);
        // Each new view gets its own adapter on its container's context. All of them share
        // dataList, so rows loaded once survive view re-creation.
        adapter = new AlbumsAdapter(mContainer.getContext(), R.layout.albums_list_row, dataList);
        ListView listView = view.findViewById(R.id.listView);


        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Logging only: no paging happens here, unlike the wallpaper list.
                Log.d("onScroll", firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
            }
        });

        return view;
    }

}
