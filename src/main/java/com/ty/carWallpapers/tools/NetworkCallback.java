package com.ty.carWallpapers.tools;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * Both methods run on Network's worker thread: onSuccess with the parsed answer, then onComplete
 * whether the call worked or not.
 */
public interface NetworkCallback {
    void onSuccess(JSONObject response) throws JSONException;

    void onComplete();
}
