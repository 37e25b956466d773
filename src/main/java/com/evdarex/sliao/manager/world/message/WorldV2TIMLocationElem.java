package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;

/**
 * Location element built from a world server message. It keeps its owning message and its position so
 * getNextElem can walk the message body.
 */
public class WorldV2TIMLocationElem extends V2TIMLocationElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMLocationElem(WorldV2TIMMessage message, int elemIndex) {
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
