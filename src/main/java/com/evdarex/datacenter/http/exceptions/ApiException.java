package com.evdarex.datacenter.http.exceptions;

/**
 * A failed request: the response code (or a local code such as -2 and -200) and the text shown
 * to the user.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String desc) {
        super(desc);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
