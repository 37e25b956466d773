/*
 * Checks a string response for a failure code and, when the code is 0, returns the body untouched.
 * Failure handling is the same as in the Optional converter: headers go through
 * HttpConverter.handleHeaders, a non-zero code calls the global failure hook, code 18 throws
 * LoginForbiddenException with its parsed data, and any other code throws ApiException.
 */
package com.evdarex.datacenter.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

import java.lang.reflect.Type;

import retrofit2.Response;

public class HttpErrorCheckConverter implements IHttpConverter<String>
{
    @Override
    public String convert(Response<String> response, HttpBuilder httpBuilder) throws ApiException {
        HttpConverter.handleHeaders(response.headers());
        String string = response.body();
        HttpResponseBaseBean bean = HttpConverter.gsonConvert(() -> new Gson().fromJson(string, HttpResponseBaseBean.class));
        if (!bean.isSuccess()) {
            HttpConverter.handleGlobalFailedEvent(bean.getCode(), httpBuilder);
            if (bean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN) {
                Type loginForbiddenType = TypeToken.getParameterized(HttpResponseBean.class, LoginForbiddenException.Data.class).getType();
                HttpResponseBean<LoginForbiddenException.Data> dataBean = HttpConverter.gsonConvert(() -> new Gson().<HttpResponseBean<LoginForbiddenException.Data>>fromJson(string, loginForbiddenType));
                throw new LoginForbiddenException(bean.getMessage(), dataBean.getData());
            } else {
                // For example, 404 gets its mapped local string and an unmapped code such as 11
                // gets the generic failure text, while code 1 passes the server message through.
                throw new ApiException(
                        bean.getCode(),
                        bean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL
                                ? bean.getMessage()
                                : HttpResponseBaseBean.getCodeMessage(bean.getCode())
                );
            }
        }
        // The raw JSON comes back whole, so callers parse the data themselves. The check above
        // read only code and message.
        return string;
    }
}
