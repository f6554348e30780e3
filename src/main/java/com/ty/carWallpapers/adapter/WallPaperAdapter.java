/*
 * Lays out wallpapers as a grid built from list rows. Each adapter position is one row of up to
 * three thumbnails, so row p covers items 3p to 3p+2. Each cell is a third of the screen width and
 * keeps the screen's aspect ratio from MainActivity.point. Tapping a cell logs "impressionsClick",
 * opens DetailActivity and can finish the host activity. showPosition logs "impressions" once per
 * row. Rows 1, 6, 11 and so on also carry a banner view. Banners are cached in a static map keyed
 * by row number, so they are reused across rebuilt rows and adapters.
 */
package com.ty.carWallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ty.carWallpapers.DetailActivity;
import com.ty.carWallpapers.MainActivity;
import com.ty.carWallpapers.R;
import com.ty.carWallpapers.model.WallPaper;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.ads.ZAds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class WallPaperAdapter extends ArrayAdapter<WallPaper> {

    private static String LOG_TAG = WallPaperAdapter.class.getSimpleName();
    /**
     * Items per row; getCount, getView and showPosition all derive their indices from it.
     */
    private static int column = 3;
    protected Context mContext;
    protected List<WallPaper> listData = null;
    private boolean isFinishActivity = false;
    private int resourceId;
    /**
     * Rows already logged by showPosition. This is per instance, so a new adapter logs the same
     * rows again.
     */
    private HashSet<Integer> positionStorage = new HashSet<>();
    private String showPlaceName;
    /**
     * Static, so each new adapter overwrites the cell size for every instance.
     */
    private static int itemWidth;
    private static int itemHeight;
    /**
     * Banner views keyed by row number as a string. The map is static, so it outlives any one
     * adapter or host activity.
     */
    private static HashMap<String, View> adList = new HashMap<>();

    public WallPaperAdapter(Context context, int viewResourceId, List<WallPaper> wallPapers) {
        super(context, viewResourceId, wallPapers);
        this.mContext = context;
        this.listData = wallPapers;
        this.resourceId = viewResourceId;
        itemWidth = MainActivity.point.x / column;
        // Example: a 1080x1920 screen gives itemWidth 1080/3 = 360 and itemHeight 360/1080*1920 =
        // 640.
        itemHeight = (int) (itemWidth / (double) MainActivity.point.x * MainActivity.point.y);
        Log.d(LOG_TAG, "itemWidth:" + itemWidth + ",itemHeight:" + itemHeight + ",point.x:" + MainActivity.point.x + ",point.y:" + MainActivity.point.y);
    }

    public void showPosition(int group) {
        // Until a place name is set, nothing is logged and the row is not marked, so it is logged
        // later once a name exists.
        if(this.showPlaceName == null) {
            return;
        }
        if(positionStorage.contains(group)) {
            return;
        }
        positionStorage.add(group);
        for(int i = 0; i < column; i++) {
            int p = group * column + i;
            // Stops at the end of the list: with 7 items, group 2 logs item 6 and then returns at
            // p = 7.
            if(p > listData.size() - 1) {
                return;
            }
            WallPaper wallPaper = getItem(p);
            if(wallPaper == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("position", this.showPlaceName);
            bundle.putString("id", String.valueOf(wallPaper.getId()));
            GPSDK.logEvent("impressions", bundle);
        }

    }

    public void setShowPlaceName(String showPlaceName) {
        this.showPlaceName = showPlaceName;
    }

    public void setFinishActivity(boolean finishActivity) {
        isFinishActivity = finishActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is ignored.
        View view = LayoutInflater.from(getContext()).inflate(this.resourceId, parent, false);

        ViewGroup rowLayout = view.findViewById(R.id.row);


        for(int i = 0; i < column; i++) {
            int p = position * column + i;
            // The last row may hold fewer than three cells.
            if(p > listData.size() - 1) {
                break;
            }
            final WallPaper wallPaper = getItem(p);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.wallpaper_list_item, parent, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);

            SimpleDraweeView draweeView = itemView.findViewById(R.id.itemImage);
            draweeView.setImageURI(wallPaper.getUrl());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Reads showPlaceName at click time, so it may be null if it was never set.
                    bundle.putString("position", showPlaceName);
                    bundle.putString("id", String.valueOf(wallPaper.getId()));
                    GPSDK.logEvent("impressionsClick", bundle);

                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    Bundle paramsBundle = new Bundle();
                    paramsBundle.putSerializable("wallPaper", wallPaper);
                    intent.putExtra("params", paramsBundle);
                    mContext.startActivity(intent);

                    GPSDK.show("HomePushDetail");

                    // The host is closed only when the flag is set and the context is an
                    // AppCompatActivity, and only after DetailActivity has been started.
                    if (isFinishActivity && mContext instanceof AppCompatActivity) {
                        AppCompatActivity activity = (AppCompatActivity) mContext;
                        activity.finish();
                    }
                }
            });
            rowLayout.addView(itemView);
        }

        // Matches rows 1, 6, 11 and so on.
        if(position % 5 == 1) {

            String key = String.valueOf(position);
            View adBannerView = adList.get(key);
            // A banner is created only the first time this row number needs one; later rebuilds
            // reuse the cached view.
            if(adBannerView == null) {
                Log.d("Ads", "AdBanners" + position);
                adBannerView = ZAds.getBannerView(1, "ca-app-pub-0000000000000000/0000000000");
                adList.put(key, adBannerView);
            }

            ViewGroup afterContent = view.findViewById(R.id.afterContent);
            ViewParent adBannerViewParent = adBannerView.getParent();
            // A cached banner may still sit in an older row's container. A view that already has a
            // parent cannot be added elsewhere, so it is removed first. The cast expects that
            // container to be a LinearLayout.
            if(adBannerViewParent != null) {
                LinearLayout linearLayout = (LinearLayout) adBannerViewParent;
                linearLayout.removeView(adBannerView);
            }
            afterContent.addView(adBannerView);

        }

        return view;
    }
    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give 7/3 + 1 = 3 rows, and 6 items give 2.
        if (listData.size() % WallPaperAdapter.column > 0) {
            return listData.size() / WallPaperAdapter.column + 1;
        } else {
            return listData.size() / WallPaperAdapter.column;
        }
    }

    class ViewHolder {
        public View view;
    }

}
