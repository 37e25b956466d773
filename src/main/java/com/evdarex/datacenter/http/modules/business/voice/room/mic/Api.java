/*
 * Sends a request that changes a room's seat count: it packs the room ID and new count into a
 * parameter map and hands both to HttpBuilder, which returns a Single typed by SeatNumBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.mic;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.mic.beans.SeatNumBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import app.media.result.Optional;

public class Api {
    private static final String PATH_SEAT_NUM = "/api/voiceroom/mic/seatNum";

    /**
     * 修改麦位数量
     *
     * @param roomId 房间 ID
     * @param num    麦位数量
     */
    @SuppressWarnings({"rawtypes", "RedundantSuppression"})
    public static Single<Optional> seatNum(long roomId, int num) {
        // A new map is built on every call, so concurrent calls never share parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_SEAT_NUM)
                .params(params)
                .buildOptional(SeatNumBean.class);
    }
}
