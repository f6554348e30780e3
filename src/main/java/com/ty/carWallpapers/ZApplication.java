/*
 * Process-wide static holder for the screen size and top safe inset filled in by the activities.
 * At startup it stores the package name in Config and initialises Fresco before any activity runs.
 */
package com.ty.carWallpapers;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ty.carWallpapers.tools.Config;

public class ZApplication extends Application {

    static public int safeTop;
    static public int heightPixels;
    static public int widthPixels;

    @Override
    public void onCreate() {
        super.onCreate();
        Config.APP_PACKAGE_NAME = this.getPackageName();
        Log.d("APP_PACKAGE_NAME", Config.APP_PACKAGE_NAME);
        Fresco.initialize(this);
    }

}
