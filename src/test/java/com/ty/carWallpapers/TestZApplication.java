package com.ty.carWallpapers;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses Test<AppClass> in place of the manifest's application. SoLoader has no native
 * library folder under Robolectric, so test mode goes on before ZApplication's Fresco.initialize.
 * Fresco's default native memory chunks can't load here either, so after the app's own set-up it
 * is initialized again to keep fetched bytes on the Java heap.
 */
public class TestZApplication extends ZApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
