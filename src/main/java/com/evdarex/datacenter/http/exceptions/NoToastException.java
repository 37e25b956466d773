/*
 * Builds an ApiException with the fixed code -200 and an empty description.
 */
package com.evdarex.datacenter.http.exceptions;

/**
 * 不希望弹出Toast
 */
public class NoToastException extends ApiException {
    public NoToastException() {
        super(-200, "");
    }
}
