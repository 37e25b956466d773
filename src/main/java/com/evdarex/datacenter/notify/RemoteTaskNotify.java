package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * A task the server dispatches to the client. Only the arrival of this notify is used; its data is
 * not read.
 */
@Keep
public class RemoteTaskNotify extends BaseNotify<Object> {
}
