package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * The data is the whole sing game detail.
 */
@Keep
public class RoomGameSingChangedNotify extends BaseNotify<com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean> {
}
