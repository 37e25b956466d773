/*
 * Caches the server configuration in one shared instance, persisting it to MMKV as Gson JSON and
 * posting a change event whenever a new config object is set. When nothing has been stored yet,
 * the starting value comes from the local config of the ConfigService found through
 * ServiceLocator.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

import service.ServiceLocator;
import config.ConfigService;

/**
 * 服务器配置数据代理。
 */
public final class ServerConfigProxy extends BaseProxy {
    private volatile static ServerConfigProxy sInstance;
    
    private final Object mDataLock = new Object();

    private ServerConfigBean mData;

    private ServerConfigProxy() {
        restore();
    }

    public static ServerConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_server_config");
        // A stored copy takes priority over the local config, so once setData has saved one it is
        // used on every later start.
        if (json != null) {
            mData = new Gson().fromJson(json, ServerConfigBean.class);
        } else {
            ConfigService service = ServiceLocator.get(ConfigService.class);
            mData = service.getLocalConfig().getServerConfig();
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_server_config", new Gson().toJson(mData));
    }

    public ServerConfigBean getData() {
        synchronized (mDataLock) {
            return mData;
        }
    }

    public void setData(ServerConfigBean data) {
        synchronized (mDataLock) {
            // Compares references, so passing the current object again neither saves nor posts.
            if (mData == data) {
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ServerConfigChangedEvent(mData));
        }
    }
}
