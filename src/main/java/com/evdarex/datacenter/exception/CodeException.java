package com.evdarex.datacenter.exception;

/**
 * An error reported by an SDK callback as a code and a description.
 */
public class CodeException extends Exception {
    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
