package com.ty.carWallpapers.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One wallpaper as the API sends it. Serializable so DetailActivity can get it through a Bundle.
 */
public class WallPaper implements Serializable {
    private int id;
    // List thumbnail
    private String url;
    // Detail screen image
    private String showUrl;
    // Full image that set and save download
    private String fullUrl;

    public WallPaper(JSONObject object) {
        id = object.getIntValue("id");
        url = object.getString("url");
        showUrl = object.getString("showUrl");
        fullUrl = object.getString("fullUrl");
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
