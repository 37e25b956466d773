/*
 * Receives the media scanner's completion callback for a saved QR screenshot and only writes a
 * debug log; the scanned path and URI are ignored.
 */
package com.evdarex.sliao.ui.widget;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class ScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final QRCodePayDialog dialog;

    public ScanListener(QRCodePayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("TAG", "扫描完成后的回调方法: ");
    }
}
