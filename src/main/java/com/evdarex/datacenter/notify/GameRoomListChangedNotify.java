package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

/**
 * The game room list changed. Only the arrival of this notify is used; its data is not read.
 */
@Keep
public class GameRoomListChangedNotify extends BaseNotify<Object> {
}
