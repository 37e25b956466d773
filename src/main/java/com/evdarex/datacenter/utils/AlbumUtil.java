/*
 * Copies downloaded files, local files, content URIs and bitmaps into the device's DCIM album,
 * under the app's configured folder. A download first lands in a timestamped temp file. The String
 * save methods then request storage permission, move to the io scheduler, open the source as a
 * stream and hand it to a writer for its media type. Each writer branches on SDK level: below 29
 * it writes a file under DCIM and triggers a media scan, and from 29 it inserts a MediaStore row
 * with a relative path and copies the stream into it. A null result from a writer reaches
 * subscribers as an ApiException with code 1.
 */
package com.evdarex.datacenter.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.exceptions.ApiException;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import permission.PermissionApi;
import permission.PermissionRequest;

import app.util2.NumberFormatter;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileIOUtils;
import util.FileUtils;
import util.PathUtils;
import com.blankj.utilcode.util.UriUtils;

import config.ConfigService;

public class AlbumUtil
{
    /**
     * Fallback extensions, used when the source path or URL yields none; the extension ends up in
     * the display name saved to the album.
     */
    private static final String sDefaultImageExtension = "jpg";
    private static final String sDefaultVideoExtension = "mp4";
    @SuppressWarnings("FieldCanBeLocal")
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    /**
     * 下载图片到相册
     *
     * @param url      文件链接
     * @param listener 下载进度监听
     */
    public static Single<File> downloadImage2Album(String url, DownloadResponseBody.Listener listener)
    {
        // The extension comes from the URL text. For example, a URL ending in "photo.png" gives a
        // temp file named like "1700000000000.png", and a URL without an extension falls back to
        // jpg.
        String extension = FileUtils.getFileExtension(url);
        if (extension.length() == 0)
        {
            extension = sDefaultImageExtension;
        }
        String path = PathUtils.join(PathUtils.getTempDir(), System.currentTimeMillis() + "." + extension);
        // The album copy runs only after the download Single succeeds; a download error skips it
        // and goes straight to the subscriber.
        return DownloadUtil.download(url, path, listener)
                .flatMap(data -> saveImage2Album(path));
    }

    /**
     * 下载视频到相册
     *
     * @param url      文件链接
     * @param listener 下载进度监听
     */
    public static Single<File> downloadVideo2Album(String url, DownloadResponseBody.Listener listener)
    {
        String extension = FileUtils.getFileExtension(url);
        if (extension.length() == 0)
        {
            extension = sDefaultVideoExtension;
        }
        // Same flow as downloadImage2Album, with mp4 as the fallback extension and the video save
        // at the end.
        String path = PathUtils.join(PathUtils.getTempDir(), System.currentTimeMillis() + "." + extension);
        return DownloadUtil.download(url, path, listener)
                .flatMap(data -> saveVideo2Album(path));
    }

    private static Single<Boolean> requestStoragePermission()
    {
        // The save chains below start when this Single emits; an error here ends the chain before
        // any file is touched.
        return ServiceLocator.get(PermissionApi.class).request(new PermissionRequest("STORAGE", true));
    }

    /**
     * 保存图片到相册
     *
     * @param filePathOrUri 文件路径或内容Uri
     */
    public static Single<File> saveImage2Album(String filePathOrUri)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(ret ->
                {
                    String extension = FileUtils.getFileExtension(filePathOrUri);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultImageExtension;
                    }

                    File file = null;
                    // The album name is built from the current time, not the source name, for
                    // example "1700000000000.png". Two saves in the same millisecond with the same
                    // extension get the same display name.
                    String fileDisplayName = System.currentTimeMillis() + "." + extension;
                    if (filePathOrUri.startsWith("content://"))
                    {
                        InputStream inputStream = Utils.getApp().getContentResolver().openInputStream(Uri.parse(filePathOrUri));
                        file = AlbumUtil.saveImage2Album(inputStream, fileDisplayName);
                    }
                    else
                    {
                        file = AlbumUtil.saveImage2Album(new FileInputStream(filePathOrUri), fileDisplayName);
                    }
                    if (file == null)
                    {
                        // The writers signal failure by returning null; this turns that into an
                        // error with code 1 and a localized message.
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * 保存媒体文件到相册
     *
     * @param in              媒体文件数据流
     * @param fileDisplayName 媒体文件名
     */
    private static File saveMedia2AlbumBelowQ(InputStream in, String fileDisplayName)
    {
        // For SDKs below 29 the target is DCIM/<app folder>/<display name> on shared storage,
        // written directly as a file.
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dstFile = new File(dcimFile, PathUtils.join(ServiceLocator.get(ConfigService.class).getAppFolderName(), fileDisplayName));
        if (FileIOUtils.writeFileFromIS(dstFile, in))
        {
            // The scan makes the new file visible to gallery apps. A failed write returns null, so
            // the caller raises ApiException.
            FileUtils.scanFile(dstFile);
            return dstFile;
        }
        else
        {
            return null;
        }
    }

    /**
     * 保存媒体文件到相册
     *
     * @param values 媒体文件配置
     * @param uri    保存的Uri
     * @param in     媒体文件数据流
     */
    private static File saveMedia2AlbumQ(ContentValues values, Uri uri, InputStream in)
    {
        // Inserting the row reserves the MediaStore entry. A null URI means the provider refused
        // it, and the input stream is closed here because nothing will read it.
        Uri u = Utils.getApp().getContentResolver().insert(uri, values);
        if (u == null)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        OutputStream os = null;
        try
        {
            // openOutputStream may return null; that or a failed copy yields null. On success the
            // content URI is mapped back to a File through UriUtils.
            os = Utils.getApp().getContentResolver().openOutputStream(u);
            if (os != null && FileIOUtil.writeOSFromIS(os, in))
            {
                return UriUtils.uri2File(u);
            }
            else
            {
                return null;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // Once opened, the output stream is closed here on every path, including a failed copy
            // and the FileNotFoundException branch.
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG into the app's external files directory under album/, then
     * hands that path to the String overload, which requests permission and copies it into DCIM.
     */
    public static Single<File> saveImage2Album(Bitmap bitmap)
    {
        return Single.create((SingleEmitter<String> emitter) ->
                {
                    // For example, Math.random() returning 0.0421 gives 421, formatted as "0421";
                    // with the counter at 1 the path ends in "album/1700000000000-0421-1".
                    String path = PathUtils.join(PathUtils.getExternalAppFilesPath(), "album/" + System.currentTimeMillis() + "-" + NumberFormatter.format("%04d", (int) (Math.random() * 10000)) + "-" + sNextId.getAndIncrement());
                    // A throw inside Single.create reaches subscribers as onError; the compression
                    // runs on the io scheduler set by subscribeOn below.
                    if (!ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG))
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    else
                        emitter.onSuccess(path);
                })
                .subscribeOn(Schedulers.io())
                .flatMap(AlbumUtil::saveImage2Album);
    }

    /**
     * 保存视频到相册
     *
     * @param filePathOrUri 文件路径或内容Uri
     */
    public static Single<File> saveVideo2Album(String filePathOrUri)
    {
        // Mirrors saveImage2Album(String), with mp4 as the fallback extension and the video
        // writer.
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(ret ->
                {
                    String extension = FileUtils.getFileExtension(filePathOrUri);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultVideoExtension;
                    }

                    File file = null;
                    String fileDisplayName = System.currentTimeMillis() + "." + extension;
                    if (filePathOrUri.startsWith("content://"))
                    {
                        InputStream inputStream = Utils.getApp().getContentResolver().openInputStream(Uri.parse(filePathOrUri));
                        file = AlbumUtil.saveVideo2Album(inputStream, fileDisplayName);
                    }
                    else
                    {
                        file = AlbumUtil.saveVideo2Album(new FileInputStream(filePathOrUri), fileDisplayName);
                    }
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * 保存媒体文件到相册
     *
     * @param in              媒体文件数据流
     * @param fileDisplayName 媒体文件名
     */
    private static File saveVideo2Album(InputStream in, String fileDisplayName)
    {
        // From SDK 29, MediaStore offers RELATIVE_PATH and apps cannot write directly to shared
        // DCIM, so only older devices write the file themselves.
        if (Build.VERSION.SDK_INT < 29)
        {
            return saveMedia2AlbumBelowQ(in, fileDisplayName);
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileDisplayName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            // The external media collection is used when storage is mounted; otherwise the
            // internal collection is used.
            Uri uri = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            // RELATIVE_PATH puts the item in DCIM/<app folder>, the same place the pre-29 branch
            // writes to.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, ServiceLocator.get(ConfigService.class).getAppFolderName()));
            return saveMedia2AlbumQ(values, uri, in);
        }
    }

    /**
     * 保存媒体文件到相册
     *
     * @param in              媒体文件数据流
     * @param fileDisplayName 媒体文件名
     */
    private static File saveImage2Album(InputStream in, String fileDisplayName)
    {
        if (Build.VERSION.SDK_INT < 29)
        {
            return saveMedia2AlbumBelowQ(in, fileDisplayName);
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileDisplayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            Uri uri = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            values.put(MediaStore.Images.Media.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, ServiceLocator.get(ConfigService.class).getAppFolderName()));
            return saveMedia2AlbumQ(values, uri, in);
        }
    }
}
