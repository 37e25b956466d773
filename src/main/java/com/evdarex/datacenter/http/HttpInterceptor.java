/*
 * Adds client headers to each request through this OkHttp client and uses each response's
 * timestamp header to update the clock offset held in HttpMethods. Token and extra headers are
 * read again for every request, so changes to them apply to the next call.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class HttpInterceptor implements Interceptor
{

    private final String channelCode;
    private final String versionCode;

    public HttpInterceptor(String channelCode) {
        this.channelCode = channelCode;
        // Read once here, unlike the token and extra headers, which are read per request.
        this.versionCode = String.valueOf(AppUtils.getAppVersionCode());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // add appends, so a name the request already carries is sent twice rather than replaced.
        // timeStamp uses the offset set by earlier responses.
        Headers.Builder headersBuilder = request.headers().newBuilder()
                .add("terminal", "Android")
                .add("timeStamp", String.valueOf(HttpMethods.getInstance().getServerTime()))
                .add("channelCode", channelCode)
                .add("versionCode", versionCode);
        String token = SelfInfoProxy.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            headersBuilder.add("authorization", token);
        }
        for (Map.Entry<String, String> entry : DataCenter.getInstance().getHttpHeaders().entrySet()) {
            headersBuilder.add(entry.getKey(), entry.getValue());
        }
        Headers headers = headersBuilder.build();
        request = request.newBuilder()
                .headers(headers)
                .build();
        // Taken just before proceed, so the span measured below covers the whole round trip.
        long timeSend = System.currentTimeMillis();
        Response response = chain.proceed(request);
        String timestamp = response.header("timestamp");
        if (timestamp != null) {
            // Stays 0 when the header does not parse, which leaves the stored offset unchanged.
            long serverTimestamp = 0;
            try {
                serverTimestamp = Long.parseLong(timestamp);
            } catch (NumberFormatException ignored) {
            }
            if (serverTimestamp > 0) {
                long timeReceive = System.currentTimeMillis();
                //考虑server时间和请求接收时间的误差为一半的来回耗时
                long timeReceiveServer = serverTimestamp + ((timeReceive - timeSend) / 2);
                HttpMethods.getInstance().setServerDeltaTime(timeReceiveServer - timeReceive);
            }
        }
        return response;
    }
}
