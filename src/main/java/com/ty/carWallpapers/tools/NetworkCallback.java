package com.ty.carWallpapers.tools;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * Both methods run on the main thread: onSuccess with the parsed answer, then onComplete
 * whether the call worked or not.
 */
public interface NetworkCallback {
    void onSuccess(JSONObject response) throws JSONException;

    void onComplete();
}
