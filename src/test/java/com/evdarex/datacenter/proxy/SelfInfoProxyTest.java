package com.evdarex.datacenter.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evdarex.datacenter.utils.MMKVUtil;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs 3 and 87: the login token and family id are written to the data-center store, where the next start
 * finds them for auto-login, and logging out clears them there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfInfoProxyTest {

    /** What the next start reads back, the way the proxy itself restores it. */
    private static SelfInfo stored() {
        return new Gson().fromJson(MMKVUtil.getMMKV().decodeString(MMKVUtil.SELF_INFO), SelfInfo.class);
    }

    @Test
    public void tokenIsKeptForTheNextStartAndClearedOnLogout() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SelfInfoProxy proxy = SelfInfoProxy.getInstance();
        proxy.setToken("token-100001");
        proxy.setFamilyId(7L);
        assertEquals("token-100001", proxy.getToken());
        SelfInfo saved = stored();
        assertEquals("token-100001", saved.getToken());
        assertEquals(Long.valueOf(7), saved.getFamilyId());

        proxy.clear();
        assertNull(proxy.getToken());
        SelfInfo cleared = stored();
        assertNull(cleared.getToken());
        assertNull(cleared.getFamilyId());
    }
}
