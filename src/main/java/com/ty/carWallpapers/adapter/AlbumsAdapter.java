/*
 * Shows a list of albums, one row per item, each with a cover image loaded through a Fresco
 * SimpleDraweeView and a title. Row height is a third of the screen width taken from
 * MainActivity.point, so MainActivity.onCreate must have run first. Tapping a row calls GPSDK.show
 * with "HomePushAlbums" and opens AlbumsActivity with the album's id and name in a "params"
 * bundle.
 */
package com.ty.carWallpapers.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ty.carWallpapers.AlbumsActivity;
import com.ty.carWallpapers.MainActivity;
import com.ty.carWallpapers.R;
import com.ty.carWallpapers.model.Albums;
import com.ty.carWallpapers.tools.GPSDK;

import java.util.ArrayList;
import java.util.List;

public class AlbumsAdapter extends ArrayAdapter<Albums> {

    private static String LOG_TAG = AlbumsAdapter.class.getSimpleName();
    protected Context mContext;
    protected List<Albums> listData = null;
    private int resourceId;

    public AlbumsAdapter(Context context, int viewResourceId, List<Albums> albums) {
        super(context, viewResourceId, albums);
        this.mContext = context;
        this.listData = albums;
        this.resourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Albums albums = getItem(position);
        // A fresh row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(this.resourceId, parent, false);

        View listView = view.findViewById(R.id.albumsListView);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Example: a point.x of 1080 gives rows 360 pixels high.
        layoutParams.height = MainActivity.point.x / 3;
        listView.setLayoutParams(layoutParams);

        ViewHolder viewHolder = new ViewHolder();
        SimpleDraweeView draweeView = view.findViewById(R.id.albumsImage);
        draweeView.setImageURI(albums.getPic());

        TextView name = view.findViewById(R.id.albumsTitle);
        name.setText(albums.getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the new activity is started.
                GPSDK.show("HomePushAlbums");

                Intent intent = new Intent(getContext(), AlbumsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", albums.getId());
                bundle.putString("name", albums.getName());
                intent.putExtra("params", bundle);
                mContext.startActivity(intent);
            }
        });

        view.setTag(viewHolder);
        return view;
    }
    @Override
    public int getCount() {
        // Size of the list given to the constructor, the same list ArrayAdapter was built on.
        return listData.size();
    }

    private void goView() {

    }

    class ViewHolder {
        List<View> item = new ArrayList<>();
        boolean isShowAd = false;
    }

}
