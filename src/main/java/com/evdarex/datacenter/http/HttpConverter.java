/*
 * Turns a raw String response into the requested data type. convert first reports any bizId
 * header, then parses the common envelope, and on success reparses the body as HttpResponseBean of
 * the target class and returns its data. On failure it may post a server-defined notice to
 * VerifyRepository's event bus and posts global events for certain codes on a shared EventBus. It
 * then throws an ApiException or subclass, which HttpBuilder's convertError passes through
 * unchanged.
 */
package com.evdarex.datacenter.http;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.exceptions.NoToastException;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.EventBusUtil;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpConverter<T> implements IHttpConverter<T> {
    private final Class<T> mClass;
    /**
     * One bus shared by the class; header and global failure events go only here, so listeners
     * must register on this instance.
     */
    public static final EventBus EVENT_BUS = EventBusUtil.newInstance();

    public HttpConverter(Class<T> clazz) {
        this.mClass = clazz;
    }

    /**
     * A JsonSyntaxException and a null result both become the same format-error ApiException, so
     * callers never receive null from a parse.
     */
    public static <T> T gsonConvert(GsonConverter<T> converter) throws ApiException {
        T o;
        try {
            o = converter.doConvert();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }

        if (o == null) {
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        return o;
    }

    @SuppressLint("SwitchIntDef")
    public static void handleGlobalFailedEvent(int respCode, HttpBuilder builder) {
        switch (respCode) {
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED:
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST:
                EVENT_BUS.post(new TokenInvalidEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY:

                // For not-enough-money, the target user comes from the request. Form URLs read
                // userId from the params map, JSON URLs parse it from the JSON string, and any
                // other URL posts the event with null. For example, "/api/hall/gift/shop" with
                // params {userId=42L} posts NotEnoughMoneyEvent(42).
                switch (builder.getUrl()) {
                    case "/api/chat/call/apply":
                    case "/api/chat/call/agree":
                    case "/api/hall/gift/shop": {
                        // The cast expects userId to be stored as a Long in params.
                        Object targetId = builder.getParams().get("userId");
                        EVENT_BUS.post(new NotEnoughMoneyEvent(((Long) targetId).longValue()));
                        break;
                    }
                    case "/api/chat/call/apply/video":
                    case "/api/hall/heartbeat":
                    case "/api/chat/call/back":
                    case "/api/chat/call/apply/video/variable": {
                        String jsonParams = builder.getJsonParams();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonParams);
                            Object targetId = jsonObject.get("userId");
                            // A JSON number can parse as Integer or Long, so it is cast to Number
                            // and widened.
                            EVENT_BUS.post(new NotEnoughMoneyEvent(((Number) targetId).longValue()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        EVENT_BUS.post(new NotEnoughMoneyEvent(null));
                        break;
                }
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_CZ_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent(Boolean.TRUE));
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE:
                EVENT_BUS.post(new NeedUpgradeEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY:
                EVENT_BUS.post(new NeedRealPersonEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED:
                EVENT_BUS.post(new IMGreetLimitedEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED:
                EVENT_BUS.post(new IMVideoCallRefusedLimitedEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED:
                EVENT_BUS.post(new IMUnreadLimitedEvent());
                break;
        }
    }

    public static void handleHeaders(Headers headers) {
        // Runs on every response passed to convert, success or failure; an absent or empty bizId
        // posts nothing.
        String securityToken = headers.get("bizId");
        if (!TextUtils.isEmpty(securityToken)) {
            EVENT_BUS.post(new ReportSecurityTokenEvent(securityToken));
        }
    }

    @Override
    public T convert(Response<String> httpResp, HttpBuilder builder) throws ApiException {
        handleHeaders(httpResp.headers());
        String body = httpResp.body();
        // This first parse reads only the envelope fields, so it works whatever the data type is.
        HttpResponseBaseBean baseBean = gsonConvert(() -> new Gson().fromJson(body, HttpResponseBaseBean.class));
        if (baseBean.isSuccess()) {
            // The type HttpResponseBean<mClass> is built at runtime; for example, mClass User
            // gives HttpResponseBean<User>, and its data is returned.
            return gsonConvert(() -> new Gson().<HttpResponseBean<T>>fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, mClass).getType())).getData();
        } else {
            int code = baseBean.getCode();
            // Codes 810 to 812 with non-null data carry a notice sent to VerifyRepository's bus,
            // ending in NoToastException and skipping the global events below. With null data, or
            // a body JSONObject cannot parse, they fall through to the generic path.
            if (code == 811 || code == 810 || code == 812) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (!jsonObject.isNull("data")) {
                        HttpResponseBean<SysCozyNoticeNotifyWrapper> beanBaseWrapper = gsonConvert(() -> new Gson().<HttpResponseBean<SysCozyNoticeNotifyWrapper>>fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, SysCozyNoticeNotifyWrapper.class).getType()));
                        SysCozyNoticeNotifyWrapper sysCozyNoticeNotifyWrapper = beanBaseWrapper.getData();
                        sysCozyNoticeNotifyWrapper.setRespCode(beanBaseWrapper.getCode());
                        sysCozyNoticeNotifyWrapper.setCancleBtDisable(builder.getUrl().contains("/api/trans/charge/perChargeCheck"));

                        VerifyRepository.getInstance().getEventBus().post(sysCozyNoticeNotifyWrapper);
                        throw new NoToastException();
                    }
                } catch (JSONException e) {
                    Log.d(HttpConverter.class.getSimpleName(), "管理后台自定义弹框数据解析失败");
                }
            }
            // Global events are posted before the throw, so listeners react even if the subscriber
            // ignores the error.
            handleGlobalFailedEvent(baseBean.getCode(), builder);
            // Login-forbidden reparses the body so the exception carries the server's detail data.
            if (baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN) {
                HttpResponseBean<LoginForbiddenException.Data> forbiddenBean = gsonConvert(() -> new Gson().<HttpResponseBean<LoginForbiddenException.Data>>fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, LoginForbiddenException.Data.class).getType()));
                throw new LoginForbiddenException(baseBean.getMessage(), forbiddenBean.getData());
            }
            Log.d("请求失败", httpResp.raw().request().url().toString());
            // For RESPONSE_CODE_FAIL the server's own text is kept; every other code gets the
            // fixed message the client maps to that code.
            throw new ApiException(
                    baseBean.getCode(),
                    baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL ? baseBean.getMessage() : HttpResponseBaseBean.getCodeMessage(baseBean.getCode())
            );
        }
    }

    /**
     * One parse step run by gsonConvert, so a single error mapping covers every parse.
     */
    public interface GsonConverter<T> {
        T doConvert() throws JsonSyntaxException;
    }
}
