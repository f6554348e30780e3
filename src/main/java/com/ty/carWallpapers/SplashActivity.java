/*
 * Stores the screen size in ZApplication as portrait, with height as the larger side. It then
 * issues two requests, "config" and "home". Each success callback increments networkCount and
 * calls complete. complete opens MainActivity with the home JSON only once the count reaches 2, so
 * either reply may come first. The config reply's "ad" object is passed to GPSDK.init. getUUID and
 * md5 turn device build fields and the Android ID into an uppercase MD5 hex string.
 */
package com.ty.carWallpapers;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.Network;
import com.ty.carWallpapers.tools.NetworkCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {

    private JSONObject homeData;
    /**
     * Number of successful replies. If either request never succeeds, the count never reaches 2
     * and the splash screen stays.
     */
    private int networkCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        // Example: a 1080x1920 portrait screen and a 1920x1080 landscape screen both store height
        // 1920 and width 1080.
        if(heightPixels > widthPixels) {
            ZApplication.heightPixels = heightPixels;
            ZApplication.widthPixels = widthPixels;
        } else {
            ZApplication.heightPixels = widthPixels;
            ZApplication.widthPixels = heightPixels;
        }

        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GPSDK.setActivity(this);
    }

    /**
     * Joins brand, product, device, build ID and ANDROID_ID with "/" and returns the MD5 hex of
     * that string.
     */
    public String getUUID() throws NoSuchAlgorithmException {
        StringBuffer sb = new StringBuffer();
        sb.append(Build.BRAND);
        sb.append("/");
        sb.append(Build.PRODUCT);
        sb.append("/");
        sb.append(Build.DEVICE);
        sb.append("/");
        sb.append(Build.ID);
        sb.append("/");
        sb.append(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        Log.d("UUID", sb.toString());
        return md5(sb.toString());
    }

    public static String md5(String param) throws NoSuchAlgorithmException {
        byte[] source = param.getBytes();
        MessageDigest md = MessageDigest.getInstance("MD5");  //MD5 是输入是任意长度的字符串，  //输出是固定的 128 位的字符串
        md.update(source);
        // An MD5 digest is 16 bytes, so the result is always 32 hex characters.
        return printHexBinary(md.digest());
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

     static public String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte gives two characters, high nibble first: 0x3A gives "3A". The & 0xF drops
            // sign extension, so byte -1 gives "FF", not a negative index.
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    protected void initData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("adSpaces", "I,BL");
        params.put("an", "4");
        params.put("openTimes", 1);
        Network.api("config", params, new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                networkCount++;
                Log.d("Ads", "Ads init()" + response.toJSONString());
                // GPSDK receives the "ad" settings before complete can open MainActivity.
                GPSDK.init(response.getJSONObject("ad"));
                complete();
            }

            @Override
            public void onComplete() {

            }
        });

        Network.api("home", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                // Stored before the count is raised, so complete finds it whichever reply arrives
                // last.
                homeData = response;
                networkCount++;
                complete();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void complete() {
        // The first reply to arrive returns here; only the second continues.
        if(networkCount < 2) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        // Sent as a string under "homeData"/"data", which MainActivity.onCreate parses back.
        bundle.putString("data", homeData.toJSONString());
        intent.putExtra("homeData", bundle);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

}
