/*
 * Loads the city configuration once, from the bundled asset datacenter/cityConfig.json read as
 * UTF-8 and parsed with Gson. It serves that data read-only for the life of the process.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.CityConfig;

import utils.ResourceUtil;

public class CityConfigProxy extends BaseProxy {
    private static volatile CityConfigProxy sInstance;

    public static CityConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (CityConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new CityConfigProxy();
                }
            }
        }
        return sInstance;
    }

    private CityConfig mData;

    private CityConfigProxy() {
        restore();
    }

    private void restore() {
        // There is no setter or persistence; the asset is the only source, so changes need a new
        // asset.
        mData = new Gson().fromJson(ResourceUtil.readAssetAsString("datacenter/cityConfig.json", "UTF-8"), CityConfig.class);
    }

    public CityConfig getData() {
        return mData;
    }
}
