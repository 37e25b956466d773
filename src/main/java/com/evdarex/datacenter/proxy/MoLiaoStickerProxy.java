/*
 * Holds the sticker packets in memory and mirrors them as JSON under one MMKV key. The singleton
 * restores them on first access, and setData writes them back.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoStickerProxy
{
    /**
     * volatile is needed for double-checked locking, so other threads see a fully built instance.
     */
    private static volatile MoLiaoStickerProxy sInstance;

    private StickersBean mData;

    private MoLiaoStickerProxy()
    {
        restore();
    }

    public static MoLiaoStickerProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MoLiaoStickerProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MoLiaoStickerProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore()
    {
        String data = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_sticker");

        if (data == null)
        {
            mData = null;
        }else
        {
            // Gson turns a stored "null" text, written by saving a null mData, back into null.
            mData = new Gson().fromJson(data, StickersBean.class);
        }
    }

    private void save()
    {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_sticker", new Gson().toJson(mData));
    }

    public StickersBean getData()
    {
        return mData;
    }

    /**
     * Returns null when there is no data, no packet has packetId, or that packet lacks stickerId.
     */
    public StickersBean.PacketBean.StickerBean resolveSticker(long packetId, long stickerId)
    {
        StickersBean data = mData;
        if (data == null)
        {
            return null;
        }
        for (StickersBean.PacketBean packet : data.getPackets())
        {
            if (packet.getId() != packetId)
            {
                continue;
            }
            for (StickersBean.PacketBean.StickerBean sticker : packet.getStickers())
            {
                if (sticker.getId() == stickerId)
                {
                    return sticker;
                }
            }
            // Only the first packet with a matching id is searched; later packets with the same id
            // are never checked.
            break;
        }
        return null;
    }

    public void setData(StickersBean data)
    {
        // The check is by reference, so passing the same instance again after changing it does not
        // re-save it.
        if (mData == data)
        {
            return;
        }
        mData = data;
        save();
    }
}
