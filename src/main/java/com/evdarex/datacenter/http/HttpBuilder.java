/*
 * Builds and runs one HTTP request. Chained setters record the URL, the method and the body
 * choice. Then build, buildOptional, postMultipartBody, download or upload issues the call through
 * an ApiService from HttpMethods and returns a Single that runs on the io scheduler. Each path
 * either maps the Retrofit response through a converter or takes its body, and convertError turns
 * failures of the call into an ApiException before HttpWrapper.wrapper sees them. The builder
 * itself is handed to converters, which read its URL and parameters back through the getters.
 */
package com.evdarex.datacenter.http;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;

import app.media.result.Optional;

public class HttpBuilder {
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    /**
     * Kept only in source; marks int parameters meant to hold one of the HTTP_METHOD_* values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTPMethod {

    }

    private int mMethod = HTTP_METHOD_POST;
    private String mUrl;
    /**
     * Copy of the map given to params(); when set, it takes priority over the JSON and form
     * strings in build.
     */
    private HashMap<String, Object> mParams;
    private String mJsonParams;
    private String mFormParams;
    /**
     * Optional custom converter; when null, build creates a HttpConverter for the requested class.
     */
    private IHttpConverter<?> mConverter;
    /**
     * Set by upload() and download() just before the chain is built; getService checks upload
     * first, so upload wins if both are set.
     */
    private boolean mUpload = false;
    private boolean mDownload = false;
    private DownloadResponseBody.Listener mDownloadListener;

    private HttpBuilder() {
    }

    public static HttpBuilder newInstance() {
        return new HttpBuilder();
    }

    /**
     * The lambda passes this builder to the converter so it can inspect the URL and parameters.
     * onErrorResumeNext sits after map, so it catches both network errors and the ApiException
     * thrown by the converter, and the latter passes through unchanged.
     */
    private <M> Single<M> get(String url, IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(
                getService()
                        .get(url)
                        .map(response -> converter.convert(response, this))
                        .onErrorResumeNext(this::convertError)
                        .subscribeOn(Schedulers.io())
        );
    }

    private <M> Single<M> post(String url, IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(
                getService()
                        .post(url)
                        .map(response -> converter.convert(response, this))
                        .onErrorResumeNext(this::convertError)
                        .subscribeOn(Schedulers.io())
        );
    }

    private <M> Single<M> post(String url, HashMap<String, Object> params, IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(
                getService()
                        .post(url, params)
                        .map(response -> converter.convert(response, this))
                        .onErrorResumeNext(this::convertError)
                        .subscribeOn(Schedulers.io())
        );
    }

    private <M> Single<M> post(String url, String json, IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(
                getService()
                        .post(url, RequestBody.create(json, MediaType.get("application/json; charset=UTF-8")))
                        .map(response -> converter.convert(response, this))
                        .onErrorResumeNext(this::convertError)
                        .subscribeOn(Schedulers.io())
        );
    }

    private <M> Single<M> postFormString(String url, String form, IHttpConverter<M> converter) {
        return HttpWrapper.wrapper(
                getService()
                        .post(url, RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded; charset=utf-8")))
                        .map(response -> converter.convert(response, this))
                        .onErrorResumeNext(this::convertError)
                        .subscribeOn(Schedulers.io())
        );
    }

    /**
     * Uses no converter and returns the raw body text; unlike download and upload, the HTTP status
     * is not checked here.
     */
    private Single<String> post(String url, MultipartBody formData) {
        return HttpWrapper.wrapper(
                getService()
                        .post(url, formData)
                        .onErrorResumeNext(this::convertError)
                        .map(Response::body)
                        .subscribeOn(Schedulers.io())
        );
    }

    /**
     * The ResponseBody reaches the subscriber unread, so the caller reads and closes it. Progress
     * comes from the client returned by getDownloadApi for the stored listener.
     */
    private Single<ResponseBody> download(String url) {
        return HttpWrapper.wrapper(
                getService()
                        .download(url)
                        // a file the server lacks (404) fails as a network error, not with its null body
                        .flatMap(response -> response.isSuccessful() ? Single.just(response) : Single.<Response<ResponseBody>>error(new HttpException(response)))
                        .onErrorResumeNext(this::convertError)
                        .map(Response::body)
                        .subscribeOn(Schedulers.io())
        );
    }

    /**
     * As with download, a non-2xx status becomes an HttpException, which convertError turns into
     * the generic network-error ApiException.
     */
    private Single<ResponseBody> upload(String url, RequestBody body) {
        return HttpWrapper.wrapper(
                getService()
                        .upload(url, body)
                        .flatMap(response -> response.isSuccessful() ? Single.just(response) : Single.<Response<ResponseBody>>error(new HttpException(response)))
                        .onErrorResumeNext(this::convertError)
                        .map(Response::body)
                        .subscribeOn(Schedulers.io())
        );
    }

    /**
     * Body priority is params, then JSON, then form string, then no body. For example, with both
     * params and jsonParams set, a form-urlencoded field map is sent. The cast is unchecked, so a
     * converter set through converter() has to produce clazz's type. An unknown method such as 2
     * yields an Error without any request.
     */
    public <M> Single<M> build(Class<M> clazz) {
        IHttpConverter<M> converter = mConverter != null ? (IHttpConverter<M>) mConverter : new HttpConverter<>(clazz);
        switch (mMethod) {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if (mParams != null) {
                    return post(mUrl, mParams, converter);
                } else if (mJsonParams != null) {
                    return post(mUrl, mJsonParams, converter);
                } else if (mFormParams != null) {
                    return postFormString(mUrl, mFormParams, converter);
                } else {
                    return post(mUrl, converter);
                }
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * Same body selection as build, but it always uses HttpConverterOptional, ignores any
     * converter set through converter(), and emits an Optional.
     */
    public <M> Single<Optional> buildOptional(Class<M> clazz) {
        HttpConverterOptional converter = new HttpConverterOptional<>(clazz);
        switch (mMethod) {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if (mParams != null) {
                    return post(mUrl, mParams, converter);
                } else if (mJsonParams != null) {
                    return post(mUrl, mJsonParams, converter);
                } else if (mFormParams != null) {
                    return postFormString(mUrl, mFormParams, converter);
                } else {
                    return post(mUrl, converter);
                }
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    public Single<String> postMultipartBody(MultipartBody formData) {
        return post(mUrl, formData);
    }

    /**
     * The flags must be set before download(mUrl), because getService is called right away while
     * the chain is built, not at subscribe time.
     */
    public Single<ResponseBody> download(DownloadResponseBody.Listener listener) {
        mDownload = true;
        mDownloadListener = listener;
        return download(mUrl);
    }

    public Single<ResponseBody> upload(RequestBody body) {
        mUpload = true;
        return upload(mUrl, body);
    }

    /**
     * HttpException, UnknownHostException and SocketTimeoutException fall through their empty
     * branches to the shared localized network-error ApiException. Any other non-ApiException
     * becomes RESPONSE_CODE_UNKNOWN_EXCEPTION with its own message. ApiException and its
     * subclasses pass unchanged, so server codes from the converter survive.
     */
    private <M> Single<M> convertError(Throwable t) {
        if (t instanceof HttpException) {
            //对网络的异常做处理
        } else if (t instanceof UnknownHostException) {
            //对断网的异常做处理
        } else if (t instanceof SocketTimeoutException) {
            //请求超时的异常处理
        } else if (!(t instanceof ApiException)) {
            //统一做其他的异常处理比如解析异常等等
            //这里完成了rxjava 异常接管说以的错误统一在这里通过Single.error 的方式进入到 onError 方法里面
            return Single.error(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_UNKNOWN_EXCEPTION, t.getLocalizedMessage()));
        } else {
            return Single.error(t);
        }
        Log.d("网络", "convertError: " + getUrl());

        return Single.error(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error)));
    }

    public HttpBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public HttpBuilder method(@HTTPMethod int method) {
        mMethod = method;
        return this;
    }

    public HttpBuilder params(Map<String, Object> params) {
        // Copying means later key changes in the caller's map don't alter the request; null clears
        // params, so build falls back to JSON, form or no body.
        mParams = params == null ? null : new HashMap<>(params);
        return this;
    }

    public HttpBuilder jsonParams(String jsonParams) {
        mJsonParams = jsonParams;
        return this;
    }

    public HttpBuilder formParams(String formParams) {
        mFormParams = formParams;
        return this;
    }

    public HttpBuilder converter(IHttpConverter<?> mConverter) {
        this.mConverter = mConverter;
        return this;
    }

    private ApiService getService() {
        if (mUpload) {
            return HttpMethods.getInstance().getUploadApi();
        }
        if (mDownload) {
            return HttpMethods.getInstance().getDownloadApi(mDownloadListener);
        }
        return HttpMethods.getInstance().getApi();
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public String getJsonParams() {
        return mJsonParams;
    }

    public String getFormParams() {
        return mFormParams;
    }

    public IHttpConverter<?> getConverter() {
        return mConverter;
    }

    public boolean isUpload() {
        return mUpload;
    }

    public boolean isDownload() {
        return mDownload;
    }
}
