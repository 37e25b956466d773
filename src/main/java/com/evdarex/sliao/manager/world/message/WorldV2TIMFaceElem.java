package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;

/**
 * Face element built from a world server message. It keeps its owning message and its position so
 * getNextElem can walk the message body.
 */
public class WorldV2TIMFaceElem extends V2TIMFaceElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMFaceElem(WorldV2TIMMessage message, int elemIndex) {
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
