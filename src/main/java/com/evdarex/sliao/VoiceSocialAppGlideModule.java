package com.evdarex.sliao;

import android.content.Context;

import com.bumptech.glide.d_2;

import app.util2.StoragePaths;

import r5.a_2;

/**
 * The disk cache size is in bytes: 250 × 1024 × 1024 = 262144000. The cache is stored under
 * StoragePaths.getGlideDir().
 */
public class VoiceSocialAppGlideModule extends a_2 {
    @Override
    public void b(Context context, d_2 builder) {
        super.b(context, builder);
        // 250 MB disk cache
        builder.b(new g5.d_2(StoragePaths.getGlideDir(), 262144000L));
    }
}
