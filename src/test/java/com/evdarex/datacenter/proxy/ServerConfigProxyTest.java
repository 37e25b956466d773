package com.evdarex.datacenter.proxy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * At launch, the server config cached by the last start is what the launcher applies first, and a fresh
 * config from the server replaces it in the store and is announced.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty), so the singletons start as in a new process.
@Config(application = Application.class, instrumentedPackages = "isolated.serverconfig")
public class ServerConfigProxyTest {

    public static class Listener {
        final List<ServerConfigBean> seen = new ArrayList<>();

        @Subscribe
        public void on(ServerConfigChangedEvent event) {
            seen.add(event.getData());
        }
    }

    @Test
    public void cachedConfigComesFirstAndFreshConfigReplacesIt() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKVUtil.getMMKV().encode(MMKVUtil.SERVER_CONFIG,
                "{\"data\":{\"apiServer\":\"http://localhost:18080/\",\"updateHost\":\"http://localhost:18080\"}}");
        ServerConfigProxy proxy = ServerConfigProxy.getInstance();
        assertEquals("http://localhost:18080/", proxy.getData().getData().getApiServer());

        Listener listener = new Listener();
        proxy.getEventBus().register(listener);
        ServerConfigBean fresh = new Gson().fromJson("{\"data\":{\"apiServer\":\"http://localhost:18081/\"}}",
                ServerConfigBean.class);
        proxy.setData(fresh);
        proxy.setData(fresh);
        ServerConfigBean stored = new Gson().fromJson(MMKVUtil.getMMKV().decodeString(MMKVUtil.SERVER_CONFIG),
                ServerConfigBean.class);
        assertEquals("http://localhost:18081/", stored.getData().getApiServer());
        assertEquals(List.of(fresh), listener.seen);
    }
}
