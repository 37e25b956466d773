package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class PrivilegeConfigProxy extends BaseProxy {

    /**
     * 实例
     */
    private static volatile PrivilegeConfigProxy sInstance;

    /**
     * 贵族配置
     */
    private ConfigsBean mData;

    /**
     * 数据锁
     */
    private final Object mDataLock = new Object();

    private PrivilegeConfigProxy(){
        restore();
    }

    /**
     * 懒加载单例
     * @return 贵族配置代理单例
     */
    public static PrivilegeConfigProxy getInstance(){
        if (sInstance == null) {
            synchronized (PrivilegeConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new PrivilegeConfigProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 恢复
     */
    private void restore() {
        mData = MMKVUtil.getMMKV().decodeParcelable("data_center_privilege_config", ConfigsBean.class);
    }

    /**
     * 保存
     */
    private void save() {
        MMKVUtil.getMMKV().encode("data_center_privilege_config", mData);
    }

    /**
     * 获取贵族配置
     * @return 贵族配置
     */
    public ConfigsBean getData() {
        synchronized (mDataLock){
            return mData;
        }
    }

    /**
     * 设置贵族配置
     * @param data 贵族配置
     */
    public void setData(ConfigsBean data) {
        synchronized (mDataLock){
            if (mData == data) {
                return;
            }

            mData = data;
            save();
            getEventBus().post(new PrivilegeConfigChangedEvent(mData));
        }
    }

}
