package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.xinuo.qiyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The response envelope every API call is read through: success is code 0 only, failures get local texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResponseBaseBeanTest {

    @Test
    public void onlyCodeZeroIsSuccessAndUnknownCodesFallBackToGenericText() {
        Gson gson = new Gson();
        assertTrue(gson.fromJson("{\"code\":0,\"message\":\"ok\"}", HttpResponseBaseBean.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":18,\"message\":\"x\"}", HttpResponseBaseBean.class).isSuccess());
        assertFalse(gson.fromJson("{\"code\":700}", HttpResponseBaseBean.class).isSuccess());

        Application app = RuntimeEnvironment.getApplication();
        String failed = app.getString(R.string.datacenter_http_code_failed);
        assertEquals(app.getString(R.string.datacenter_http_code_token_expired), HttpResponseBaseBean.getCodeMessage(700));
        assertEquals(app.getString(R.string.datacenter_http_code_not_found), HttpResponseBaseBean.getCodeMessage(404));
        assertNotEquals(failed, HttpResponseBaseBean.getCodeMessage(404));
        assertEquals(failed, HttpResponseBaseBean.getCodeMessage(13));
        assertEquals(failed, HttpResponseBaseBean.getCodeMessage(1));
    }
}
