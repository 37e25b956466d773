package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * Sent on the broker topic $SYS when the MQTT token is no longer valid. Only the arrival of this
 * notify is used; its data is not read.
 */
@Keep
public class SYSTokenInvalidNotify extends BaseNotify<Object> {
}
