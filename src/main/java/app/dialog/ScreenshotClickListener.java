/*
 * Captures a layout as a bitmap on a throttled tap, asks for storage permission, and, once it is
 * granted, writes the image as a JPEG under the public DCIM directory. Control runs from onClick
 * through ClickThrottle into onThrottleClick, which draws the bitmap, then through the permission
 * result observed on the main thread into saveScreenshot. That subscription is disposed when the
 * dialog's activity reaches ON_DESTROY. Results are reported through TransferCallback, the file is
 * handed to the media scanner, and on Android Q and later an entry is also written through
 * MediaStore.
 */
package app.dialog;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.error2.TransferCallback;
import permission.PermissionApi;
import permission.PermissionRequest;
import service.ServiceLocator;
import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenshotClickListener implements ThrottleClickListener {

    /**
     * View whose current drawing is captured; ShareDialog passes its share-card container.
     */
    public final ConstraintLayout layout;

    /**
     * Supplies the activity and context; requireActivity and requireContext throw if the fragment
     * is no longer attached.
     */
    public final ShareDialog shareDialog;

    public ScreenshotClickListener(ShareDialog shareDialog,
                                   ConstraintLayout layout) {
        this.shareDialog = shareDialog;
        this.layout = layout;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public void onThrottleClick(View v) {
// 启用绘图缓存
        layout.setDrawingCacheEnabled(true);
//获取布局绘图缓存的 Bitmap 对象
        Bitmap bitmap = layout.getDrawingCache();

//创建一个画布，并将布局的绘图内容绘制到画布上
        Canvas canvas = new Canvas();
        // The canvas draws straight into the drawing-cache bitmap, so the capture reflects the
        // layout at tap time, before the permission prompt appears.
        canvas.setBitmap(bitmap);
        layout.draw(canvas);
        //申请存储权限
        ServiceLocator.get(PermissionApi.class)
                .request(
                        new PermissionRequest("STORAGE", false, false)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(shareDialog.requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(granted -> saveScreenshot(bitmap,granted))
                ;

    }
    private void saveScreenshot(Bitmap bitmap,Boolean granted) {
        // A null result and false are both treated as denied, and nothing is written.
        if(!Boolean.TRUE.equals(granted)){
            ServiceLocator.get(TransferCallback.class).onCancel("保存截图失败,无读写权限");
            return;
        }
        // Dots become underscores, e.g. a package name a.b.c turns into a_b_c for the file name.
        String saveToPhotoText = shareDialog.requireActivity().getPackageName().replace(".", "_");

        String fileName = "Screenshot_YMD-NOW_PK.jpg";

        // YMD becomes a yyyy-MM-dd-HH-mm-ss timestamp in the default locale.
        fileName = fileName.replace("YMD", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale
                .getDefault()).format(new Date()));
        // NOW becomes the millisecond remainder 0 to 999 without zero padding, e.g. a clock ending
        // in 1234567 gives 567, and one ending in 007 gives 7.
        fileName = fileName.replace("NOW", System.currentTimeMillis() % 1000 + "");
        // PK is replaced last, so text from the package name is never rescanned for the other
        // placeholders.
        fileName = fileName.replace("PK", saveToPhotoText);
        String storePath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ).getAbsolutePath();

        // On Q and later, DCIM/Camera is used if it exists, otherwise DCIM/Screenshots if that
        // exists, otherwise DCIM itself. Before Q, DCIM itself is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String cameraPath = storePath + File.separator + "Camera";
            File appDir = new File(cameraPath);
            if(!appDir.exists()){
                String screenshotsPath = storePath + File.separator + Environment.DIRECTORY_SCREENSHOTS;
                if (new File(screenshotsPath).exists()) {
                    storePath = screenshotsPath;
                }
            } else {
                storePath = cameraPath;
            }
        }

        String finalPath = storePath + File.separator + fileName;

        File dir = new File( storePath );
        try {
            // If the file cannot be created, this throws a FileNotFoundException, which the
            // IOException handler below reports.
            FileOutputStream fos = new FileOutputStream(finalPath);

            try {
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                fos.close();
            }
            // Success is reported as soon as the file is closed, before the scan and the
            // MediaStore step run.
            ServiceLocator.get(TransferCallback.class).onSuccess("截图已保存到相册~" + finalPath);
            // The scanner is given the single written path with no MIME hint.
            MediaScannerConnection.scanFile(shareDialog.requireContext(), new String[] {finalPath}, null, new ScanCompletedListener(ScreenshotClickListener.this));

            // On Q and later, a MediaStore row is added under DCIM with the same display name, and
            // the bitmap is compressed again into the resolver's stream. A null uri or a null
            // stream skips the write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                Uri uri = shareDialog.requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // try-with-resources closes the resolver stream even if compress throws.
                    try (OutputStream os = shareDialog.requireActivity().getContentResolver().openOutputStream(uri)) {
                        if (os != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        }
                    }
                }
            }

        } catch ( IOException e ) {
            // Any IOException from either write ends up here, and the path and message go to
            // onCancel.
            e.printStackTrace();
            ServiceLocator.get(TransferCallback.class).onCancel("保存截图失败" + finalPath + " "  + e.getMessage());

        }


    }
}
