/*
 * Registers itself with the Application for memory callbacks and turns each trim level into a
 * fraction passed to clearMemory, which subclasses implement.
 */
package com.evdarex.datacenter.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public abstract class MemoryCleanable implements ComponentCallbacks2 {
    public MemoryCleanable(Application application){
        application.registerComponentCallbacks(this);
    }

    @Override
    public void onLowMemory() {
        clearMemory(1);
    }

    @Override
    public void onTrimMemory(int level) {
        // Background and deeper trims, like onLowMemory, pass 1. UI hidden and running critical
        // pass 0.5; running critical needs its own test because it ranks below UI hidden. Milder
        // running levels clear nothing.
        if(level >= TRIM_MEMORY_BACKGROUND){
            clearMemory(1);
        }else if (level >= TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_RUNNING_CRITICAL){
            clearMemory(0.5f);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public abstract void clearMemory(float level);
}
