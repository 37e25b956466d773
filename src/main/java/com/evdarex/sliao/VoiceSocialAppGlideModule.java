/*
 * Glide's annotation processor picks this up as the app-wide module. It replaces Glide's default
 * disk cache with one stored in the directory from StoragePaths.getGlideDir().
 */
package com.evdarex.sliao;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;

import app.util2.StoragePaths;

import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class VoiceSocialAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 250 MB disk cache
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(StoragePaths.getGlideDir(), 262144000L));
    }
}
