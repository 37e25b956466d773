package com.evdarex.datacenter.proxy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdarex.datacenter.event.TeenPasswordChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 89: the youth-mode password is kept in the data-center store and announced once per change. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named is empty), so the singletons start as in a new process.
@Config(application = Application.class, instrumentedPackages = "isolated.teen")
public class TeenProxyTest {

    public static class Listener {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onChanged(TeenPasswordChangedEvent event) {
            seen.add(event.getPassword());
        }
    }

    @Test
    public void passwordIsStoredAndOnlyRealChangesArePosted() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        TeenProxy proxy = TeenProxy.getInstance();
        Listener listener = new Listener();
        proxy.getEventBus().register(listener);

        proxy.setPassword("1234");
        proxy.setPassword("1234");
        assertEquals("1234", proxy.getPassword());
        assertEquals("1234", MMKVUtil.getMMKV().decodeString(MMKVUtil.TEEN_PASSWORD));

        proxy.setPassword(null);
        assertEquals(null, MMKVUtil.getMMKV().decodeString(MMKVUtil.TEEN_PASSWORD));
        assertEquals(java.util.Arrays.asList("1234", null), listener.seen);
    }
}
