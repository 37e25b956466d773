/*
 * Retrofit endpoints where every call takes its URL at call time, so one interface serves any
 * path. The get and post calls yield the body as a String, while download and upload hand back the
 * raw ResponseBody.
 */
package com.evdarex.datacenter.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Single<Response<String>> post(@Url String url);

    @POST
    Single<Response<String>> post(@Url String url, @Body RequestBody body);

    @POST
    Single<Response<String>> post(@Url String url, @Body MultipartBody body);

    @FormUrlEncoded
    @POST
    Single<Response<String>> post(@Url String url, @FieldMap HashMap<String, Object> params);

    /**
     * Streaming stops Retrofit from buffering the whole file in memory, so the body is read as it
     * arrives.
     */
    @Streaming
    @GET
    Single<Response<ResponseBody>> download(@Url String url);

    @PUT
    Single<Response<ResponseBody>> upload(@Url String url, @Body RequestBody body);

    @GET
    Single<Response<String>> get(@Url String url);
}
