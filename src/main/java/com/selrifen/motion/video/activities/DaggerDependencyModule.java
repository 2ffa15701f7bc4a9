package com.selrifen.motion.video.activities;

import android.content.Context;

import com.github.norritor.libffmpeg.FFmpeg;

import dagger.Module;
import dagger.Provides;

/**
 * The object graph of SlowActivity: it provides the FFmpeg instance.
 */
@Module(injects = SlowActivity.class)
public class DaggerDependencyModule {
    private final Context context;

    public DaggerDependencyModule(Context context) {
        this.context = context;
    }

    /**
     * Each injection calls FFmpeg.getInstance with the context that was given when this module was
     * built.
     */
    @Provides
    FFmpeg provideFFmpeg() {
        return FFmpeg.getInstance(context);
    }
}
