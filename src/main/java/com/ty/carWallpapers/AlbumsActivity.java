/*
 * Shows one album's wallpapers and loads them page by page from the "album" API call as the list
 * reaches its end. onCreate reads the album id and title from the intent's params bundle, binds
 * wallPaperList to a WallPaperAdapter and installs a scroll listener that calls loadData. loadData
 * asks for the page that starts at the current list size. The isLoading and isEnd flags allow one
 * request at a time and none after an empty page. Network runs the callbacks on the main thread,
 * where the list and adapter are changed.
 */
package com.ty.carWallpapers;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.adapter.WallPaperAdapter;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.Network;
import com.ty.carWallpapers.tools.NetworkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One album's wallpapers, three a row, paged through "album" with the album's id and start. The
 * launching intent carries a "params" bundle with "id" and "name", as AlbumsAdapter puts them.
 */
public class AlbumsActivity extends AppCompatActivity {

    /**
     * Backing list of the adapter, whose size is also the start offset of the next page: after 5
     * wallpapers the next call asks with start=5.
     */
    private List<WallPaper> wallPaperList = new ArrayList<>();
    private WallPaperAdapter adapter;
    private int albumId;
    /**
     * Set while a request is in flight and cleared only in onComplete, which Network runs whether
     * the call worked or failed.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty; from then on loadData returns at once, so reaching the end
     * never asks again.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getBundleExtra("params");
        albumId = params.getInt("id");
        setTitle(params.getString("name"));

        setContentView(R.layout.list_main);
        adapter = new WallPaperAdapter(this, R.layout.wallpaper_list_row, wallPaperList);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The empty list already counts as scrolled to its end (0 + 0 == 0), so this loads the
        // first page too.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also true on repeated scroll callbacks while the list sits at the bottom; the
                // flags in loadData keep these from sending duplicate requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points the ad classes at this screen each time it starts again.
        GPSDK.setActivity(this);
    }

    private void loadData() {
        if (isLoading || isEnd) {
            return;
        }
        isLoading = true;
        HashMap<String, Object> options = new HashMap<>();
        options.put("id", albumId);
        options.put("start", wallPaperList.size());
        Network.api("album", options, new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject result) throws JSONException {
                JSONArray array = result.getJSONArray("list");
                // An empty list ends paging and leaves the adapter untouched, since nothing
                // changed.
                if (array.size() == 0) {
                    isEnd = true;
                    return;
                }
                for (int u = 0; u < array.size(); u++) {
                    wallPaperList.add(new WallPaper(array.getJSONObject(u)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                isLoading = false;
            }
        });
    }
}
