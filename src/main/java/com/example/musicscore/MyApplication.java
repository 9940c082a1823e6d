/*
 * Application entry point. It keeps itself in a static field, sets up Fresco with a heap-backed
 * memory pool, and starts bug reporting. recognizeDeviceID compares this device's ANDROID_ID with
 * the device_code string resource.
 */
package com.example.musicscore;

import android.app.Application;
import android.provider.Settings;

import cn.evrorio.analysis.bug.BugOutApi;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.HeapPoolFactory;
import com.facebook.imagepipeline.memory.PoolConfig;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // recognizeDeviceID reads this field, so it works only after onCreate has run.
        instance = this;
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setPoolFactory(new HeapPoolFactory(PoolConfig.newBuilder().build()))
                .build());
        BugOutApi.init(this);
    }

    //本机设备码是否与要求的设备码一致
    public static boolean recognizeDeviceID() {
        // When no ANDROID_ID is returned, equals gets null and the check yields false.
        String deviceId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        return instance.getString(R.string.device_code).equals(deviceId);
    }
}
