package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import retrofit2.Response;

/**
 * The envelope every API answer is read through ({code, message, data}): code 0 yields data, code 1 shows
 * the server's message, other codes the local text, code 18 is a ban (job 11) with its details, and 700/701
 * tell the app its token is gone (back to login).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConverterTest {

    public static class Profile {
        String nickName;
    }

    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(TokenInvalidEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(ReportSecurityTokenEvent e) {
            seen.add(e);
        }
    }

    private static Response<String> answer(String body, Headers headers) {
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(new Request.Builder().url("http://localhost/api/user/mine/userInfo").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").headers(headers).build();
        return Response.success(body, raw);
    }

    private static ApiException failure(String body) {
        try {
            new HttpConverter<>(Profile.class).convert(answer(body, Headers.of()),
                    HttpBuilder.newInstance().url("/api/user/mine/userInfo"));
        } catch (ApiException e) {
            return e;
        }
        fail("no failure for " + body);
        return null;
    }

    @Test
    public void successYieldsDataAndFailuresCarryTheRightText() throws Exception {
        Profile p = new HttpConverter<>(Profile.class).convert(
                answer("{\"code\":0,\"message\":\"\",\"data\":{\"nickName\":\"晴天\"}}", Headers.of()),
                HttpBuilder.newInstance().url("/api/user/mine/userInfo"));
        assertEquals("晴天", p.nickName);

        ApiException one = failure("{\"code\":1,\"message\":\"昵称已存在\"}");
        assertEquals(1, one.getCode());
        assertEquals("昵称已存在", one.getMessage());

        ApiException four = failure("{\"code\":4,\"message\":\"server text\"}");
        assertEquals(HttpResponseBaseBean.getCodeMessage(4), four.getMessage());

        assertEquals(-2, failure("not json").getCode());
    }

    @Test
    public void banBecomesLoginForbiddenWithItsDetails() {
        ApiException e = failure("{\"code\":18,\"message\":\"banned\",\"data\":{\"endTime\":1893456000000,\"reason\":\"spam\"}}");
        assertTrue(e instanceof LoginForbiddenException);
        LoginForbiddenException.Data data = ((LoginForbiddenException) e).getData();
        assertEquals("spam", data.getReason());
        assertEquals(1893456000000L, data.getEndTime());
    }

    @Test
    public void lostTokenAndSecurityHeaderArePostedAppWide() throws Exception {
        Events events = new Events();
        HttpConverter.EVENT_BUS.register(events);
        try {
            failure("{\"code\":700}");
            failure("{\"code\":701}");
            failure("{\"code\":2}");
            new HttpConverter<>(Profile.class).convert(answer("{\"code\":0,\"data\":{}}", Headers.of("bizId", "b-1")),
                    HttpBuilder.newInstance().url("/api/x"));
        } finally {
            HttpConverter.EVENT_BUS.unregister(events);
        }
        assertEquals(3, events.seen.size());
        assertTrue(events.seen.get(0) instanceof TokenInvalidEvent);
        assertTrue(events.seen.get(1) instanceof TokenInvalidEvent);
        assertTrue(events.seen.get(2) instanceof ReportSecurityTokenEvent);
    }
}
