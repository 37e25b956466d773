package com.evdarex.datacenter.exception;

/**
 * The MQTT client failed to connect; code is the client's error code.
 */
public class MQTTConnectException extends Exception {
    private final int code;

    public MQTTConnectException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
