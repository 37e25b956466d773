/*
 * Image element for world messages that holds an image list built elsewhere and reaches the next
 * body entry of its owning message by position. WorldV2TIMMessage.getElem creates it with its
 * index and fills one inner WorldV2TIMImage per server image. It then calls setImageList, after
 * which getImageList returns that list.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.util.ArrayList;
import java.util.List;

public class WorldV2TIMImageElem extends V2TIMImageElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;
    /**
     * Null until setImageList is called, so getImageList returns null before then.
     */
    private List<V2TIMImage> mImages;

    public WorldV2TIMImageElem(WorldV2TIMMessage message, int elemIndex) {
        this.message = message;
        this.elemIndex = elemIndex;
    }

    @Override
    public List<V2TIMImage> getImageList() {
        return mImages;
    }

    @Override
    public V2TIMElem getNextElem() {
        if(message == null)
            return null;
        // Asks the owning message for the entry after this one; past the last body entry getElem
        // returns null, which ends the chain.
        return message.getElem(elemIndex+1);
    }

    public void setImageList(List<WorldV2TIMImage> images)
    {
        // Copies into a new list, so later changes to the caller's list do not show up here.
        mImages = new ArrayList<>(images);
    }

    /**
     * Non-static inner class, so each image is created through an existing element as
     * imageElem.new WorldV2TIMImage(); every setter passes its value to V2TIMImage unchanged.
     */
    public class WorldV2TIMImage extends V2TIMImage
    {
        @Override
        public void setHeight(int height)
        {
            super.setHeight(height);
        }

        @Override
        public void setSize(int size)
        {
            super.setSize(size);
        }

        @Override
        public void setType(int type)
        {
            super.setType(type);
        }

        @Override
        public void setUUID(String UUID)
        {
            super.setUUID(UUID);
        }

        @Override
        public void setUrl(String url)
        {
            super.setUrl(url);
        }

        @Override
        public void setWidth(int width)
        {
            super.setWidth(width);
        }
    }
}
