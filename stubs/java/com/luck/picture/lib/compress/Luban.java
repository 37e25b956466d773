// Stand-in for PictureSelector 2.x (com.luck.picture.lib, github LuckSiege/PictureSelector), not served by any registry.
package com.luck.picture.lib.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's image compressor: shrinks each picked image (longest side to at most 1600 px,
 * JPEG at the quality, PNG when alpha is kept) into the target folder and sets its compress path.
 * Videos and web images are left alone; small images (ignoreBy, in KB) and those the filter
 * rejects keep their own file as compress path.
 */
public final class Luban {
    private static final int MAX_SIDE = 1600;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<LocalMedia> mediaList = new ArrayList<>();
        private int leastCompressSize = 100;
        private boolean focusAlpha;
        private int compressQuality = 80;
        private String targetDir;
        private CompressionPredicate predicate;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder loadMediaData(List<LocalMedia> list) {
            mediaList.addAll(list);
            return this;
        }

        /** Images up to this size (KB) are not compressed. */
        public Builder ignoreBy(int size) {
            leastCompressSize = size;
            return this;
        }

        /** Keep the alpha channel (writes PNG for images that have one). */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        /** Compresses on the calling thread and returns the same media with their compress paths. */
        public List<LocalMedia> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : defaultDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            List<LocalMedia> result = new ArrayList<>();
            int index = 0;
            for (LocalMedia media : mediaList) {
                String source = sourcePath(media);
                boolean web = source == null || source.startsWith("http");
                if (PictureMimeType.isHasVideo(media.getMimeType()) || web) {
                    media.setCompressed(false);
                    media.setCompressPath(null);
                } else if (PictureMimeType.isGif(media.getMimeType()) || !needCompress(source)
                        || (predicate != null && !predicate.apply(source))) {
                    media.setCompressed(true);
                    media.setCompressPath(source);
                } else {
                    File out = compress(source, new File(dir, "IMG_CMP_" + System.currentTimeMillis() + "_" + index));
                    media.setCompressed(true);
                    media.setCompressPath(out.getAbsolutePath());
                }
                result.add(media);
                index++;
            }
            return result;
        }

        private File defaultDir() {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return dir != null ? dir : new File(context.getCacheDir(), "luban");
        }

        private static String sourcePath(LocalMedia media) {
            if (media.isCut() && media.getCutPath() != null) {
                return media.getCutPath();
            }
            return media.getRealPath() != null ? media.getRealPath() : media.getPath();
        }

        private boolean needCompress(String path) {
            if (path.startsWith("content:")) {
                return true;
            }
            return leastCompressSize <= 0 || new File(path).length() > leastCompressSize * 1024L;
        }

        private InputStream open(String path) throws IOException {
            if (path.startsWith("content:")) {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(path));
                if (in == null) {
                    throw new IOException("Cannot open " + path);
                }
                return in;
            }
            return new FileInputStream(path);
        }

        private File compress(String path, File outBase) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = open(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longest / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = open(path)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + path);
            }
            boolean png = focusAlpha && bitmap.hasAlpha();
            File out = new File(outBase.getPath() + (png ? ".png" : ".jpg"));
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, compressQuality, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
