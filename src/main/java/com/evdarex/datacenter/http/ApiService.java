package com.evdarex.datacenter.http;

import ek.d0_2;
import ek.f0_2;
import ek.z_2;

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
    Single<Response<String>> post(@Url String url, @Body d0_2 body);

    @POST
    Single<Response<String>> post(@Url String url, @Body z_2 body);

    @FormUrlEncoded
    @POST
    Single<Response<String>> post(@Url String url, @FieldMap HashMap<String, Object> params);

    @Streaming
    @GET
    Single<Response<f0_2>> download(@Url String url);

    @PUT
    Single<Response<f0_2>> upload(@Url String url, @Body d0_2 body);

    @GET
    Single<Response<String>> get(@Url String url);
}
