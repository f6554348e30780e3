/*
 * Builds each call's query string, then reads and parses the response body on the worker thread
 * before posting the outcome to the main looper. A failure anywhere in the request or parse is
 * logged and leaves the result null. In that case the caller gets onComplete but no onSuccess.
 */
package com.ty.carWallpapers.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the API off the main thread. One worker runs the calls in order, and each callback runs on
 * the main thread, so a list that an adapter shows changes only there.
 */
public class Network {
    /**
     * Tests reach this field by reflection under this exact name (AppTest.settle) to wait for
     * pending calls, so renaming it breaks them.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void api(String name, NetworkCallback callback) {
        api(name, new HashMap<String, Object>(), callback);
    }

    /**
     * GETs Config.API_URL + name with params as the query, e.g. "more?type=BMW&start=9".
     */
    public static void api(final String name, final HashMap<String, Object> params, final NetworkCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    StringBuilder query = new StringBuilder();
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // The first pair gets "?" and later ones "&", so {type=BMW, start=9} gives
                        // "?type=BMW&start=9" or the reverse, since HashMap order is not fixed; an
                        // empty map adds nothing.
                        query.append(query.length() == 0 ? "?" : "&");
                        query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(Config.API_URL + name + query).openConnection();
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    // read returns -1 only at end of stream, so the whole body is buffered before
                    // it is parsed.
                    while ((len = is.read(buf)) != -1) {
                        body.write(buf, 0, len);
                    }
                    is.close();
                    response = JSON.parseObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    Log.e("Network", name + " failed: " + e);
                }
                // The anonymous runnable needs a final copy; null here means the request or the
                // parse failed.
                final JSONObject result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception from onSuccess is logged instead of escaping on the main
                        // thread, and finally still runs onComplete so callers such as
                        // AlbumsActivity clear their loading flag.
                        try {
                            if (result != null) {
                                callback.onSuccess(result);
                            }
                        } catch (Exception e) {
                            Log.e("Network", name + " failed: " + e);
                        } finally {
                            callback.onComplete();
                        }
                    }
                });
            }
        });
    }
}
