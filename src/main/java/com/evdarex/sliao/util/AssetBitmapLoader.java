/*
 * Decodes a bitmap from the app's assets folder by asset name, using the application resources
 * that utilcode exposes.
 */
package com.evdarex.sliao.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetBitmapLoader {

    public static Bitmap loadAssetBitmap(String assetName) {
        AssetManager am = Utils.getApp().getResources().getAssets();
        // Stays null when the asset can't be opened or the stream can't be decoded, so callers
        // must handle a null result.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = am.open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released after success or failure; an error on
            // close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

}
