package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * The cycle notices changed on the server. Only the arrival of this notify is used; its data is not
 * read.
 */
@Keep
public class CycleSystemNoticeChangedNotify extends BaseNotify<Object> {
}
