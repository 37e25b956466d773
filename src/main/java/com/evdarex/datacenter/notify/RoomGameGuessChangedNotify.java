package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * The data is the whole guess game detail.
 */
@Keep
public class RoomGameGuessChangedNotify extends BaseNotify<com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean> {
}
