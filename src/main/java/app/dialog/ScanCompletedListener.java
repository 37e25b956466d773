/*
 * Receives the media scanner's completion callback for a saved screenshot and only writes a debug
 * log entry.
 */
package app.dialog;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * Held for the creating listener; onScanCompleted does not read it.
     */
    public final ScreenshotClickListener screenshotListener;

    public ScanCompletedListener(ScreenshotClickListener screenshotListener) {
        this.screenshotListener = screenshotListener;
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // 扫描完成后的回调方法
        Log.d("TAG", "扫描完成后的回调方法: ");
    }
}
