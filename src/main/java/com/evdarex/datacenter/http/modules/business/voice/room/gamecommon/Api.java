package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans.MatchBean;

import io.reactivex.Single;

/**
 * 游戏房公共
 */
public final class Api {
    private static final String PATH_MATCH = "/api/voiceroom/game/match";

    /**
     * 匹配一个游戏房间
     */
    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }
}
