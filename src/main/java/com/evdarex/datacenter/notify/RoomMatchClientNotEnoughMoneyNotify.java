package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * Only the arrival of this notify is used; its data is not read.
 */
@Keep
public class RoomMatchClientNotEnoughMoneyNotify extends BaseNotify<Object> {
}
