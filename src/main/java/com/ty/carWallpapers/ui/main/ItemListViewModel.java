/*
 * Backs a wallpaper tab that grows as the user scrolls. For item tabs, the first view takes the
 * tab's preloaded entries from homeTabsData. When the last row comes into view, loadData fetches
 * the next page. For item tabs that is the "more" call with the tab name and the current row count
 * as offset. For favorites it is the next 15 stored ids, sent to "my-favorite". Results are
 * appended to wallPaperList, and a message to mHandler makes the adapter redraw; isLoading and
 * isEnd gate further requests.
 */
package com.ty.carWallpapers.ui.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.MainActivity;
import com.ty.carWallpapers.R;
import com.ty.carWallpapers.adapter.WallPaperAdapter;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.DatabaseHelper;
import com.ty.carWallpapers.tools.Network;
import com.ty.carWallpapers.tools.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemListViewModel extends BaseFragmentModel {
    private List<WallPaper> wallPaperList = new ArrayList<>();
    private String type;
    private WallPaperAdapter adapter;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    };
    private String showPlaceName;
    /**
     * Set before a request is sent and cleared in its onComplete, so scrolling past the bottom
     * again does not start a second request.
     */
    private boolean isLoading = false;
    /**
     * Set after an empty page. Nothing here clears it, so this model sends no more requests after
     * that.
     */
    private boolean isEnd = false;

    public void setShowPlaceName(String showPlaceName) {
        this.showPlaceName = showPlaceName;
    }

    private void initData() {
        // A favorites tab starts empty and type stays null, since its rows come only from
        // loadData's database branch.
        if (listType != LIST_TYPE_ITEM_LIST) return;
        JSONObject object = MainActivity.homeTabsData.getJSONObject(mIndex);
        JSONArray array = object.getJSONArray("list");
        Log.d("ItemListViewModel", "mIndex:" + mIndex + ",size:" + array.size());
        // 获取分类Type请求数据使用
        type = MainActivity.homeTabsData.getJSONObject(mIndex).getString("name");
        for (int u = 0; u < array.size(); u++) {
            wallPaperList.add(new WallPaper(array.getJSONObject(u)));
        }
    }


    @Override
    View getRootView(LayoutInflater inflater, ViewGroup mContainer, Bundle savedInstanceState) {
        // The model outlives its views, so only its first view, made before any adapter, takes
        // the preloaded entries.
        if (adapter == null) initData();
        View view = inflater.inflate(R.layout.list_main, mContainer, false);
        adapter = new WallPaperAdapter(mContainer.getContext(), R.layout.wallpaper_list_row, wallPaperList);
        // Applied to each new adapter, so it gets the label set in onCreate: "Popular" for item
        // tabs, null for favorites.
        adapter.setShowPlaceName(showPlaceName);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The image shows while the list has no rows, for example a favorites tab before its first
        // page arrives.
        listView.setEmptyView(view.findViewById(R.id.empty_imageview_iv));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("onScroll", firstVisibleItem + ":" + visibleItemCount + ":" + totalItemCount);
                // True when the last row is visible. For example, first 10, visible 6, total 16
                // gives 16 == 16. An empty list gives 0 + 0 == 0, which is how a favorites tab
                // asks for its first page.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    loadData();
                }
                // The loop stops one short of the last visible row. With first 10 and visible 6,
                // it calls showPosition for 10 through 14.
                for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount - 1); i++) {
                    adapter.showPosition(i);
                }
            }
        });
        return view;
    }

    private void loadData() {
        if (isLoading || isEnd) return;
        isLoading = true;
        HashMap<String, Object> options = new HashMap<String, Object>();
        switch (listType) {
            case LIST_TYPE_FAVORITE:
                DatabaseHelper favoriteHelper = new DatabaseHelper(adapter.getContext());
                SQLiteDatabase db = favoriteHelper.getWritableDatabase();
                // The offset is the number of rows already shown and the page size is 15. With 30
                // rows loaded this reads LIMIT 30,15.
                Cursor cursor = db.rawQuery("SELECT id FROM favorite LIMIT ?,15", new String[]{String.valueOf(wallPaperList.size())});
                List<Integer> ids = new ArrayList<>();
                Log.d("ItemListView", "favorite:" + cursor.getCount());
                while (cursor.moveToNext()) {
                    ids.add(cursor.getInt(0));
                }
                cursor.close();
                db.close();
                // With no stored ids left, it marks the end and returns before any network call,
                // so onComplete does not run for this pass.
                if (ids.size() == 0) {
                    isEnd = true;
                    return;
                }
                // Every id is preceded by a comma, so ids 4, 9 and 12 give ",4,9,12".
                StringBuffer idString = new StringBuffer();
                for (Integer id : ids) {
                    idString.append("," + id);
                }
                options.put("ids", idString);
                Network.api("my-favorite", options, new NetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {
                        JSONArray array = result.getJSONArray("list");
                        // An empty page marks the end, and the list is left unchanged.
                        if (array.size() == 0) {
                            isEnd = true;
                            return;
                        }
                        for (int u = 0; u < array.size(); u++) {
                            wallPaperList.add(new WallPaper(array.getJSONObject(u)));
                        }
                        // A what of 1 is the only value mHandler acts on.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag here lets the next time the bottom is reached start
                        // another page.
                        isLoading = false;
                    }
                });
                break;
            case LIST_TYPE_ITEM_LIST:
                options.put("type", type);
                // The server offset is the current row count. For example, with 20 preloaded rows
                // the request starts at 20.
                options.put("start", wallPaperList.size());
                Network.api("more", options, new NetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {
                        JSONArray array = result.getJSONArray("list");
                        if (array.size() == 0) {
                            isEnd = true;
                            return;
                        }
                        for (int u = 0; u < array.size(); u++) {
                            wallPaperList.add(new WallPaper(array.getJSONObject(u)));
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                    }
                });
                break;
        }
    }
}
