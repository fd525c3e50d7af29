/*
 * Process-wide singleton and activity registry. onCreate stores the instance for getInstance and
 * getContext, initialises AppEnvironment, then sets up Fresco with buffer memory chunks and native
 * code disabled. The static list collects activities from addActivity so that exitApp can finish
 * them together.
 */
package com.lorverel.photoa.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lorverel.photoa.utils.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance and getContext return null if called earlier.
     */
    private static MyApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppEnvironment.getInstance(this);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every activity added with addActivity. */
    public static void exitApp() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so a second exitApp finds nothing; activities added later are
        // tracked again.
        activities.clear();
    }
}
