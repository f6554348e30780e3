package com.ty.carWallpapers.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One album as the API sends it in the albums tab's "list".
 */
public class Albums {
    private int id;
    private String name;
    private String pic;

    public Albums(JSONObject object) {
        id = object.getIntValue("id");
        name = object.getString("name");
        pic = object.getString("pic");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
