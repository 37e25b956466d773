/*
 * Turns a string Retrofit response into an Optional holding the typed data field, or throws.
 * Headers go first to HttpConverter.handleHeaders. The body is then read for code and message
 * alone. A non-zero code calls the global failure hook and throws: LoginForbiddenException with
 * its parsed data for code 18, ApiException for any other code. Only on code 0 is the body parsed
 * again as HttpResponseBean of the stored class.
 */
package com.evdarex.datacenter.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

import java.lang.reflect.Type;

import retrofit2.Response;

import app.media.result.Optional;

public final class HttpConverterOptional<T> implements IHttpConverter<Optional> {
    /**
     * Element class for the data field, needed at runtime because erasure drops T.
     */
    private final Class<T> mClass;

    public HttpConverterOptional(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public Optional convert(Response<String> response, HttpBuilder httpBuilder) throws ApiException {
        HttpConverter.handleHeaders(response.headers());
        String string = response.body();
        // This first pass needs no type argument, so the code can be checked before the generic
        // type is built.
        HttpResponseBaseBean bean = HttpConverter.gsonConvert(() -> new Gson().fromJson(string, HttpResponseBaseBean.class));
        if (!bean.isSuccess()) {
            HttpConverter.handleGlobalFailedEvent(bean.getCode(), httpBuilder);
            if (bean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN) {
                Type loginForbiddenType = TypeToken.getParameterized(HttpResponseBean.class, LoginForbiddenException.Data.class).getType();
                HttpResponseBean<LoginForbiddenException.Data> dataBean = HttpConverter.gsonConvert(() -> new Gson().<HttpResponseBean<LoginForbiddenException.Data>>fromJson(string, loginForbiddenType));
                throw new LoginForbiddenException(bean.getMessage(), dataBean.getData());
            } else {
                // Only code 1 keeps the server's own message. Any other code, for example 404,
                // gets the local string mapped to it.
                throw new ApiException(
                        bean.getCode(),
                        bean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL
                                ? bean.getMessage()
                                : HttpResponseBaseBean.getCodeMessage(bean.getCode())
                );
            }
        }
        // getParameterized rebuilds HttpResponseBean<T> with the real class, so Gson fills data as
        // mClass rather than as a generic map.
        Type type = TypeToken.getParameterized(HttpResponseBean.class, mClass).getType();
        HttpResponseBean<T> data = HttpConverter.gsonConvert(() -> new Gson().fromJson(string, type));
        // A body such as {"code":0} with no data field gives an empty Optional, not an error.
        return Optional.ofNullable(data.getData());
    }
}
