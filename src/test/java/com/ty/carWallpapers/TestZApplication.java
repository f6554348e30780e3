package com.ty.carWallpapers;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses Test<AppClass> in place of the manifest's application. SoLoader has no native
 * library folder under Robolectric, so test mode goes on before ZApplication's Fresco.initialize.
 */
public class TestZApplication extends ZApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
