package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMCustomElem;

/**
 * Custom element built from a world server message. It keeps its owning message and its position so
 * getNextElem can walk the message body.
 */
public class WorldV2TIMCustomElem extends V2TIMCustomElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMCustomElem(WorldV2TIMMessage message, int elemIndex) {
        this.message = message;
        this.elemIndex = elemIndex;
    }

    @Override
    public V2TIMElem getNextElem() {
        if(message == null)
            return null;
        return message.getElem(elemIndex+1);
    }
}
