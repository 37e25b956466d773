package app.net;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Holder of a plain Retrofit service for requests to third-party hosts by absolute URL (such as
 * the WeChat open API). Unlike HttpMethods it adds no app headers, and bodies arrive as String.
 */
public class ApiClient {

    //超时时间 默认30s
    private static final int DEFAULT_TIMEOUT = 30;
    private static volatile ApiClient sInstance = null;
    private final Service mService;

    public interface Service {
        @GET
        Single<Response<String>> get(@Url String url, @QueryMap Map<String, String> params);
    }

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Every call passes an absolute URL, which replaces this base URL; Retrofit still needs one.
        mService = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.weixin.qq.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static ApiClient instance() {
        if (sInstance == null) {
            synchronized (ApiClient.class) {
                if (sInstance == null) {
                    sInstance = new ApiClient();
                }
            }
        }
        return sInstance;
    }

    public Service service() {
        return mService;
    }
}
