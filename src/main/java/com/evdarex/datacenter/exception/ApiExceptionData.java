/*
 * An ApiException that also carries the raw response body text, keeping its own copy of the code
 * and returning it from getCode.
 */
package com.evdarex.datacenter.exception;

import com.evdarex.datacenter.http.exceptions.ApiException;

public class ApiExceptionData extends ApiException {

    private final int mCode;
    private String body;

    public ApiExceptionData(int code, String message, String body) {
        super(code, message);
        mCode = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int getCode() {
        return mCode;
    }

}
