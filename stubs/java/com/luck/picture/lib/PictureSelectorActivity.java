// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: lets the user pick through the system picker, copies the picked files into
 * the cache (realPath), keeps what the settings allow, crops and compresses, and returns the list
 * (read it with PictureSelector.obtainMultipleResult). Has no view of its own.
 */
public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (config.chooseMode == PictureConfig.TYPE_IMAGE) {
            pick.setType("image/*");
        } else if (config.chooseMode == PictureConfig.TYPE_VIDEO) {
            pick.setType("video/*");
        } else {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                config.selectionMode == PictureConfig.MULTIPLE && config.maxSelectNum > 1);
        try {
            startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<LocalMedia> picked = select(uris);
            main.post(() -> afterSelect(picked));
        }, "PictureSelector").start();
    }

    /** Reads the picked items and keeps those the settings allow, up to the counts. */
    private List<LocalMedia> select(List<Uri> uris) {
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        List<LocalMedia> result = new ArrayList<>();
        int images = 0;
        int videos = 0;
        for (Uri uri : uris) {
            LocalMedia media = read(uri, result.size());
            if (media == null) {
                continue;
            }
            boolean video = PictureMimeType.isHasVideo(media.getMimeType());
            if (!config.isGif && PictureMimeType.isGif(media.getMimeType())) {
                continue;
            }
            if (video && config.videoMaxSecond > 0 && media.getDuration() > config.videoMaxSecond * 1000L) {
                continue;
            }
            if (video && config.maxVideoSelectNum > 0 && videos >= config.maxVideoSelectNum) {
                continue;
            }
            if (result.size() >= (config.selectionMode == PictureConfig.SINGLE ? 1 : config.maxSelectNum)) {
                break;
            }
            if (!video && config.enableCrop) {
                crop(media, config);
            }
            if (video) {
                videos++;
            } else {
                images++;
            }
            result.add(media);
        }
        return images + videos >= config.minSelectNum ? result : new ArrayList<>();
    }

    private LocalMedia read(Uri uri, int index) {
        ContentResolver resolver = getContentResolver();
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        if (mimeType == null) {
            mimeType = PictureMimeType.MIME_TYPE_IMAGE;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + index + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        LocalMedia media = new LocalMedia();
        media.setId(System.nanoTime());
        media.setPath(uri.toString());
        media.setRealPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        media.setFileName(file.getName());
        media.setSize(file.length());
        if (PictureMimeType.isHasVideo(mimeType)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                media.setWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                media.setHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                media.setDuration(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } catch (RuntimeException ignored) {
                // not a readable video: size stays 0
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // released anyway
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            media.setWidth(options.outWidth);
            media.setHeight(options.outHeight);
        }
        return media;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Cuts the centre of the image to the aspect ratio into a JPEG beside it (cutPath). */
    private static void crop(LocalMedia media, PictureSelectionConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(media.getWidth(), media.getHeight()) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(media.getRealPath(), options);
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (config.aspectRatioX > 0 && config.aspectRatioY > 0) {
            if (width * config.aspectRatioY > height * config.aspectRatioX) {
                width = height * config.aspectRatioX / config.aspectRatioY;
            } else {
                height = width * config.aspectRatioY / config.aspectRatioX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File out = new File(media.getRealPath() + "_crop.jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, config.cropCompressQuality, stream);
            media.setCutPath(out.getAbsolutePath());
            media.setCut(true);
            media.setCropImageWidth(width);
            media.setCropImageHeight(height);
        } catch (IOException ignored) {
            // crop not written: the original stays
        }
    }

    private void afterSelect(List<LocalMedia> picked) {
        PictureSelectionConfig config = PictureSelectionConfig.getInstance();
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (config.isCompress && config.compressEngine != null) {
            config.compressEngine.onCompress(getApplicationContext(), picked, list -> runOnUiThread(() -> deliver(list)));
        } else {
            deliver(picked);
        }
    }

    private void deliver(List<LocalMedia> result) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(result == null ? new ArrayList<>() : result));
        setResult(RESULT_OK, data);
        finish();
    }
}
