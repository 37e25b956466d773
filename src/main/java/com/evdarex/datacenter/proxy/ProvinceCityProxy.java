package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;

import java.util.Arrays;
import java.util.List;

import utils.ResourceUtil;

/**
 * 省市数据代理
 */
public class ProvinceCityProxy extends BaseProxy{

    /**
     * 实例
     */
    private static volatile ProvinceCityProxy sInstance;

    /**
     * 数据
     */
    private List<ProvinceCityBean> mData;

    private ProvinceCityProxy() {
        restore();
    }

    /**
     * 懒加载单例
     *
     * @return 省市数据代理单例
     */
    public static ProvinceCityProxy getInstance() {
        if (sInstance == null) {
            synchronized (ProvinceCityProxy.class) {
                if (sInstance == null) {
                    sInstance = new ProvinceCityProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 恢复
     */
    private void restore() {
        mData = Arrays.asList(new Gson().fromJson(ResourceUtil.readAssetAsString("datacenter/provinceCity.json", "UTF-8"), ProvinceCityBean[].class));
    }

    /**
     * 获取省市列表
     * @return 省市列表
     */
    public List<ProvinceCityBean> getData() {
        return mData;
    }
}
