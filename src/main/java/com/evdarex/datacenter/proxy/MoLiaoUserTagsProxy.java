/*
 * Loads user tag definitions from the bundled datacenter/tags.json asset once and indexes them by
 * name for color lookups. An unknown name falls back to the default tag's color.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;

import java.util.HashMap;
import java.util.Map;

import utils.ResourceUtil;

public class MoLiaoUserTagsProxy extends BaseProxy
{
    private static volatile MoLiaoUserTagsProxy sInstance;
    private MoLiaoUserTagsBean mData;
    /**
     * Built from mData in restore. If two tags share a name, the later one wins.
     */
    private Map<String, MoLiaoUserTagsBean.TagBean> mTagMap;

    private MoLiaoUserTagsProxy()
    {
        restore();
    }

    public static MoLiaoUserTagsProxy getInstance()
    {
        if (sInstance == null)
        {
            synchronized (MoLiaoUserTagsProxy.class)
            {
                if (sInstance == null)
                {
                    sInstance = new MoLiaoUserTagsProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore()
    {
        // Runs in the private constructor, so the asset is parsed only once per singleton.
        String content = ResourceUtil.readAssetAsString("datacenter/tags.json", "UTF-8");
        mData = new Gson().fromJson(content, MoLiaoUserTagsBean.class);
        mTagMap = new HashMap<>(mData.getTags().size());

        for (MoLiaoUserTagsBean.TagBean tag : mData.getTags())
        {
            mTagMap.put(tag.getName(), tag);
        }
    }

    public MoLiaoUserTagsBean getData()
    {
        return mData;
    }

    public String getTagColor(String name)
    {
        MoLiaoUserTagsBean.TagBean tag = mTagMap.get(name);
        if (tag != null)
        {
            return tag.getColor();
        }
        // A null or unknown name also reaches here and gets the default tag's color.
        return mData.getDefault().getColor();
    }
}
