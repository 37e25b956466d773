/*
 * Turns dress item IDs from notifications into beans backed by config, and picks single
 * decorations out of typed lists. The resolveTyped methods look up each item ID in the locally
 * cached voice config, logging IDs that have no entry and leaving them out. The single-decoration
 * resolvers scan a typed list for the first entry with a given type code and read from it. Six of
 * the eight stop at that first matching entry even when it holds nothing, so a later entry of the
 * same type is never reached. Every resolver that takes a List returns null for a null list.
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.TypedDressBean;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

public class DressUtil
{
    /**
     * Returns the resource of the first dress in the first type-0 entry. For example, [type 2 [X],
     * type 0 [], type 0 [A]] returns null, because the empty type-0 entry breaks the loop. The
     * matching entry's getDresses() must be non-null, since size() is called on it.
     */
    public static String resolveAvatarFrame(List<TypedDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedDressBean item: dressList)
        {
            if (item.getType() != 0)
            {
                continue;
            }
            List<ConfigBean.DressBean> dresses = item.getDresses();
            if (dresses.size() > 0)
            {
                return dresses.get(0).getResource();
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * The same first-match scan as resolveAvatarFrame, for type 2.
     */
    public static String resolveBubble(List<TypedDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedDressBean item: dressList)
        {
            if (item.getType() != 2)
            {
                continue;
            }
            List<ConfigBean.DressBean> dresses = item.getDresses();
            if (dresses.size() > 0)
            {
                return dresses.get(0).getResource();
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * The same scan for type 1, but it returns the whole DressBean rather than its resource
     * string, so callers get every field of the config entry.
     */
    public static ConfigBean.DressBean resolveCar(List<TypedDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedDressBean item: dressList)
        {
            if (item.getType() != 1)
            {
                continue;
            }
            List<ConfigBean.DressBean> dresses = item.getDresses();
            if (dresses.size() > 0)
            {
                return dresses.get(0);
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * The same first-match scan for type 4, returning the first dress's resource.
     */
    public static String resolvePublicScreen(List<TypedDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedDressBean item: dressList)
        {
            if (item.getType() != 4)
            {
                continue;
            }
            List<ConfigBean.DressBean> dresses = item.getDresses();
            if (dresses.size() > 0)
            {
                return dresses.get(0).getResource();
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Seat entries hold a single dress. The first type-0 entry decides, and a null dress there
     * (left unset when resolveTypedSeatDress found no config) ends the search with null.
     */
    public static String resolveSeatAvatarFrame(List<TypedSeatDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedSeatDressBean item: dressList)
        {
            if (item.getType() != 0)
            {
                continue;
            }
            ConfigBean.DressBean dress = item.getDress();
            if (dress != null)
            {
                return dress.getResource();
            }
            else
            {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the first type-6 entry itself without checking whether its dress resolved, so
     * callers also get the end time and must handle a null dress.
     */
    public static TypedSeatDressBean resolveSeatFaceMask(List<TypedSeatDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedSeatDressBean item: dressList)
        {
            if (item.getType() == 6)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Same as resolveSeatFaceMask, for type 5.
     */
    public static TypedSeatDressBean resolveSeatPendant(List<TypedSeatDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedSeatDressBean item: dressList)
        {
            if (item.getType() == 5)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Collects the resources of every dress in the first type-3 entry, in list order. An empty
     * first entry gives null, never an empty list.
     */
    public static List<String> resolveTailLights(List<TypedDressBean> dressList)
    {
        if (dressList == null)
        {
            return null;
        }
        for (TypedDressBean item: dressList)
        {
            if (item.getType() != 3)
            {
                continue;
            }
            List<ConfigBean.DressBean> dresses = item.getDresses();
            if (dresses.size() > 0)
            {
                List<String> m = new ArrayList<>();
                for (ConfigBean.DressBean dress: dresses)
                {
                    m.add(dress.getResource());
                }
                return m;
            }
            else
            {
                break;
            }
        }
        return null;
    }

    public static List<TypedDressBean> resolveTypedDresses(DressBaseInfo[] dresses)
    {
        // The cached config is read once per call. The array must be non-null, because the
        // for-each iterates it directly.
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedDressBean> typedDresses = new ArrayList<>();
        // Each input entry yields one TypedDressBean, even when none of its IDs resolve. Its dress
        // list can therefore be empty, and the resolvers above then treat that type as absent and
        // stop there.
        for (DressBaseInfo dress: dresses)
        {
            TypedDressBean typedDress = new TypedDressBean();
            typedDress.setType(dress.getType());
            List<ConfigBean.DressBean> dressConfigs = new ArrayList<>();
            long[] itemIds = dress.getItemIds();
            for (long itemId: itemIds)
            {
                // Unknown IDs are logged and skipped while order is kept. For example, item IDs
                // {11, 12, 13} with 12 missing from config give the configs for 11 and 13, in that
                // order.
                ConfigBean.DressBean dressConfig = configBean.getDressById(itemId);
                if (dressConfig == null)
                {
                    CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                }
                else
                {
                    dressConfigs.add(dressConfig);
                }
            }
            typedDress.setDresses(dressConfigs);
            typedDresses.add(typedDress);
        }
        return typedDresses;
    }

    public static TypedSeatDressBean resolveTypedSeatDress(SeatDressBaseInfo seatDress)
    {
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        TypedSeatDressBean typedSeatDress = new TypedSeatDressBean();
        // Type and end time are copied whatever the lookup returns; setDress is skipped when the
        // item ID has no config entry.
        typedSeatDress.setType(seatDress.getType());
        typedSeatDress.setEndTime(seatDress.getEndTime());
        ConfigBean.DressBean dressConfig = configBean.getDressById(seatDress.getItemId());
        if (dressConfig == null)
        {
            CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
        }
        else
        {
            typedSeatDress.setDress(dressConfig);
        }
        return typedSeatDress;
    }

    /**
     * Array form of resolveTypedSeatDress that shares one config read across all entries. Output
     * length and order match the input array.
     */
    public static List<TypedSeatDressBean> resolveTypedSeatDresses(SeatDressBaseInfo[] seatDresses)
    {
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedSeatDressBean> typedSeatDresses = new ArrayList<>();
        for (SeatDressBaseInfo seatDress: seatDresses)
        {
            TypedSeatDressBean typedSeatDress = new TypedSeatDressBean();
            typedSeatDress.setType(seatDress.getType());
            typedSeatDress.setEndTime(seatDress.getEndTime());
            ConfigBean.DressBean dressConfig = configBean.getDressById(seatDress.getItemId());
            if (dressConfig == null)
            {
                CommonUtils.logError(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
            }
            else
            {
                typedSeatDress.setDress(dressConfig);
            }
            typedSeatDresses.add(typedSeatDress);
        }
        return typedSeatDresses;
    }
}
