/*
 * Wraps HttpBuilder for general transfers: downloading files, fetching server and update
 * configuration, and uploading files, each as an RxJava Single. download streams the response into
 * a uniquely named temp file next to the target on the io scheduler, and only then moves it to the
 * target name. A partial write therefore never sits under the final name. The two config calls
 * fetch a URL with method 0 and parse the raw string body with Gson through a custom
 * HttpConverter. upload wraps the file in a RequestBody, and in an UploadRequestBody for progress
 * when a listener is given.
 */
package com.evdarex.datacenter.http.modules;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.exceptions.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.util2.NumberFormatter;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import config.ConfigService;

import retrofit2.Response;

import util.FileUtils;
import fileutils.IoUtils;
import util.PathUtils;

public final class Api {
    /**
     * Shared by every download in the process. Being atomic, concurrent downloads each take a
     * different number for their temp names. It starts at 1.
     */
    private static final AtomicInteger sNextDownloadId = new AtomicInteger(1);

    /**
     * 下载文件<br>
     * 本方法在下载时不会直接把下载内容写到目标文件，而是写入临时文件，只有写入完成才重命名为正式文件，写入失败则删除临时文件
     * @param url           下载地址
     * @param path          文件路径
     * @param listener      进度监听
     * @return              是否下载成功
     */
    public static Single<Boolean> download(String url, String path, DownloadResponseBody.Listener listener) {
        final @NonNull HttpBuilder builder = HttpBuilder.newInstance();
        // observeOn moves the file writing below onto Schedulers.io. Any ApiException thrown
        // inside map reaches the subscriber as onError instead of a false result.
        return builder.url(url)
                .download(listener)
                .observeOn(Schedulers.io())
                .map(response -> {
                    // 下载到临时文件
                    // download to temp file
                    String tmpName = FileUtils.getBaseName(path) + "-" + System.currentTimeMillis() + "-" + NumberFormatter.format("%04d", (int) (Math.random() * 10000)) + "-" + sNextDownloadId.getAndIncrement() + ".tmp";
                    // The temp file sits in the target's own directory, so the final step is a
                    // rename inside one directory.
                    String tmpPath = PathUtils.join(FileUtils.getDirectory(path), tmpName);
                    File tmpFile = new File(tmpPath);
                    // If the name still collides despite the unique parts, the download fails
                    // rather than overwrite that file.
                    if (tmpFile.exists()){
                        throw new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_tmp_file_exist));
                    }
                    // When writing the stream fails, the partial temp file is deleted before the
                    // error is raised.
                    if (!IoUtils.writeStreamToFile(tmpFile, response.byteStream())){
                        FileUtils.deleteFile(tmpFile);
                        throw new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }

                    // rename to target file
                    if (tmpFile.exists()) {
                        // The target path is rebuilt from the temp file's parent and the target's
                        // file name. Any file already there is deleted so the new download
                        // replaces it.
                        File existFile = new File(tmpFile.getParent() + File.separator + FileUtils.getFileName(path));
                        FileUtils.deleteFile(existFile);
                    }
                    // renameFile is given only a file name, so the file stays in its directory. If
                    // it fails, the temp file is removed, and by then the old target has already
                    // been deleted.
                    if (!FileUtils.renameFile(tmpFile, FileUtils.getFileName(path))){
                        FileUtils.deleteFile(tmpFile);
                        throw new ApiException(1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_rename_tmp_file_failed));
                    }

                    // The Single only ever emits true; every failure arrives as an error.
                    return true;
                });
    }

    /**
     * 获取服务器配置
     */
    public static Single<ServerConfigBean> getServerConfig() {
        // Looks up the ConfigService from ServiceLocator and delegates to the overload.
        return getServerConfig(ServiceLocator.get(ConfigService.class));
    }

    public static Single<ServerConfigBean> getServerConfig(ConfigService configProvider) {

        if (configProvider == null) {
            Log.e("测试", "IConfigProvider is null");
        }
        if (configProvider.getLocalConfig() == null) {
            Log.e("测试", "getLocalConfig is null");
        }
        // The URL comes from the local config. The response is read as a string and turned into
        // ServerConfigBean with a new Gson instance.
        return HttpBuilder.newInstance()
                .url(configProvider.getLocalConfig().getServerConfigUrl())
                .method(0)
                .converter(new HttpConverter<ServerConfigBean>(ServerConfigBean.class){
                    @Override
                    public ServerConfigBean convert(@NonNull Response<String> response, @NonNull HttpBuilder builder) {
                        // A null body yields null, because Gson.fromJson returns null for null
                        // input.
                        String json = response.body();
                        return new Gson().fromJson(json, ServerConfigBean.class);
                    }
                })
                .build(ServerConfigBean.class);
    }

    /**
     * Works like getServerConfig, but requests the caller's URL and parses the body into
     * AndroidBean.
     */
    public static Single<AndroidBean> getUpdateConfig(String url, ConfigService configProvider) {
        return HttpBuilder.newInstance()
                .url(url)
                .method(0)
                .converter(new HttpConverter<AndroidBean>(AndroidBean.class) {
                    @Override
                    public AndroidBean convert(@NonNull Response<String> response, @NonNull HttpBuilder builder) {
                        String json = response.body();
                        return new Gson().fromJson(json, AndroidBean.class);
                    }
                })
                .build(AndroidBean.class);
    }

    /**
     * 上传文件
     * @param url       上传地址
     * @param mimeType  mime类型，如"image/jpeg"
     * @param path      本地文件路径
     * @param listener  上传进度监听
     * @return          上传结果
     */
    public static Single<ResponseBody> upload(String url, String mimeType, String path, UploadRequestBody.Listener listener) {
        // Convenience overload that wraps the path in a File and delegates.
        return upload(url, mimeType, new File(path), listener);
    }

    /**
     * @param url       上传地址
     * @param mimeType  mime类型，如"image/jpeg"
     * @param file      本地文件
     * @param listener  上传进度监听
     * @return          上传结果
     */
    public static Single<ResponseBody> upload(String url, String mimeType, File file, UploadRequestBody.Listener listener){
        // MediaType.get throws IllegalArgumentException for a malformed mime type such as "jpeg".
        // The file's content is read only when the body is written.
        RequestBody requestBody = RequestBody.create(file, MediaType.get(mimeType));
        // Without a listener the plain body is sent and no progress is reported.
        if (listener != null) {
            requestBody = new UploadRequestBody(requestBody, listener);
        }
        return HttpBuilder.newInstance()
                .url(url)
                .upload(requestBody);
    }

}
