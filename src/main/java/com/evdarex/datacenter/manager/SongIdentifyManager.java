/*
 * Identifies a song by uploading an audio file to a signed HTTP identify endpoint and reports
 * plain success or failure. identify reads the file and runs one upload at a time: another call
 * with the same path and title waits on the running upload, while a call for anything else cancels
 * it and fails its waiters first. The running upload lives in mIdentifyWrapper together with every
 * emitter waiting on it, and notifyIdentifySuccess and notifyIdentifyError clear that field and
 * answer them all. doIdentify builds the signed multipart request and treats a non-zero status
 * code in the JSON reply as failure.
 */
package com.evdarex.datacenter.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpBuilder;

import config.ConfigService;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import service.ServiceLocator;

import utils.EncodeUtils;
import utils.EncryptHelper;
import util.FileUtils;

public class SongIdentifyManager {
    private static volatile SongIdentifyManager sInstance;
    /**
     * The single in-flight upload and its waiters; null when idle.
     */
    private IdentifyWrapperBean mIdentifyWrapper;

    private SongIdentifyManager() {
    }

    /**
     * 执行识别
     */
    private Single<Boolean> doIdentify(byte[] bytes, String title) {
        // Whole seconds since the epoch, so 12345678 ms becomes "12345"; the same string is both
        // signed and sent as timestamp.
        String queryAt = String.valueOf(System.currentTimeMillis() / 1000);
        LocalConfigBean.LocalACRCloudConfig acrCloud = ServiceLocator.get(ConfigService.class).getLocalConfig().getAcrCloud();
        String reqHost = acrCloud.getHost();
        String reqUrl = "http://" + reqHost + "/v1/identify";
        String accessKey = acrCloud.getAppKey();
        String accessSecret = acrCloud.getAppSecret();
        String reqDataType = "audio";
        String signatureVersion = "1";

        // The signed text joins method, path, access key, data type, signature version and
        // timestamp with newlines, in this order.
        String sigStr = "POST\n" +
                "/v1/identify\n" +
                accessKey + "\n" +
                reqDataType + "\n" +
                signatureVersion + "\n" +
                queryAt;
        // HMAC-SHA1 of that text keyed by the secret, then encoded; if hashing returns null, an
        // empty string is sent.
        String sign = encryptByHMACSHA1(sigStr.getBytes(), accessSecret.getBytes());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("sample",
                "sample",
                RequestBody.create(bytes, MediaType.get("audio/aac")));
        builder.addFormDataPart("access_key", accessKey);
        // The declared size is the byte length of the uploaded sample.
        builder.addFormDataPart("sample_bytes", String.valueOf(bytes.length));
        builder.addFormDataPart("timestamp", queryAt);
        builder.addFormDataPart("signature", sign);
        builder.addFormDataPart("data_type", reqDataType);
        builder.addFormDataPart("signature_version", signatureVersion);
        builder.addFormDataPart("title", title);

        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        return HttpBuilder.newInstance()
                .url(reqUrl)
                .postMultipartBody(multipartBody)
                .map((json) -> {
                    ACRCloudIdentifyBean bean = new Gson().fromJson(json, ACRCloudIdentifyBean.class);
                    // A non-zero code fails the Single with an Error carrying the server's
                    // message.
                    if (bean.getStatus().getCode() != 0) {
                        throw new Error(bean.getStatus().getMsg());
                    }
                    return true;
                });
    }

    private String encryptByHMACSHA1(byte[] data, byte[] key) {
        byte[] bytes = EncryptHelper.hmacSha1(data, key);
        if (bytes != null) {
            return EncodeUtils.encode(bytes);
        }
        return "";
    }

    public static SongIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SongIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SongIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据文件路径识别歌曲
     */
    public Single<Boolean> identify(String path, String title) {
        // The body runs on subscription, so the file is read on the subscribing thread.
        return Single.create((emitter) -> {
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }

            if (mIdentifyWrapper != null) {
                // A call with the same path and title joins the running upload instead of sending
                // again; Objects.equals also lets two null titles match.
                if (Objects.equals(mIdentifyWrapper.getPath(), path) && Objects.equals(mIdentifyWrapper.getTitle(), title)) {
                    mIdentifyWrapper.getEmitters().add(emitter);
                    return;
                }
                // A different request cancels the running upload and fails its waiters, which also
                // sets mIdentifyWrapper to null before the new wrapper is built.
                mIdentifyWrapper.getDisposable().dispose();
                notifyIdentifyError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
            }

            byte[] bytes = FileUtils.readBytes(path);
            // An unreadable file fails only this caller, and no wrapper is stored.
            if (bytes == null) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }

            IdentifyWrapperBean wrapper = new IdentifyWrapperBean();
            wrapper.setPath(path);
            wrapper.setTitle(title);
            List<SingleEmitter<Boolean>> emitters = new ArrayList<>();
            emitters.add(emitter);
            wrapper.setEmitters(emitters);
            // Stored before subscribing, so callers arriving during the upload find it.
            mIdentifyWrapper = wrapper;
            // trampoline keeps the callbacks on the thread that delivers the response, and
            // doFinally clears the disposable once the upload succeeds, fails or is disposed.
            wrapper.mDisposable = doIdentify(bytes, title)
                    .observeOn(Schedulers.trampoline())
                    .doFinally(() -> wrapper.mDisposable = null)
                    .subscribe((b) -> notifyIdentifySuccess(), this::notifyIdentifyError);
        });
    }

    private void notifyIdentifyError(Throwable e) {
        // The field is taken and cleared before any emitter is answered, so a caller reacting to
        // the error can start a new identify at once.
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onError(e);
            }
        }
    }

    private void notifyIdentifySuccess() {
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onSuccess(true);
            }
        }
    }

    public static class IdentifyWrapperBean {
        /**
         * Assigned directly by identify when it subscribes, and cleared when the upload ends.
         */
        private Disposable mDisposable;
        private List<SingleEmitter<Boolean>> mEmitters;
        private String mPath;
        private String mTitle;

        private IdentifyWrapperBean() {
        }

        public Disposable getDisposable() {
            return mDisposable;
        }

        public List<SingleEmitter<Boolean>> getEmitters() {
            return mEmitters;
        }

        public String getPath() {
            return mPath;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setDisposable(Disposable disposable) {
            mDisposable = disposable;
        }

        public void setEmitters(List<SingleEmitter<Boolean>> emitters) {
            mEmitters = emitters;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }

    public static class ACRCloudIdentifyBean {
        /**
         * Filled by Gson from the reply's status object; code 0 means success.
         */
        private StatusBean status;

        private ACRCloudIdentifyBean() {
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public static class StatusBean {
            private String msg;
            private int code;
            private String version;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }

            public String getVersion() {
                return version;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
