package com.evdarex.datacenter.http;

import com.evdarex.datacenter.http.exceptions.ApiException;

import retrofit2.Response;

/**
 * Turns the raw String response of a request into its result. The builder of the request is
 * handed over too, so failure handling can read its url and params.
 */
public interface IHttpConverter<T> {
    T convert(Response<String> response, HttpBuilder builder) throws ApiException;
}
