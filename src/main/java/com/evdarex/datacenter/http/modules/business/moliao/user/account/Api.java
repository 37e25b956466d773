/*
 * Builds the account requests: each method puts its arguments into a parameter map or a JSON
 * string and passes them with a fixed path to a fresh HttpBuilder. It then returns the Single
 * parsed into the given bean class. Optional arguments are added only when present, and the log
 * queries strip hyphens from their start and end times before sending. Only the path constants are
 * shared between calls, so the methods can be called in any order. The paged queries take the
 * lastId of the previous page and omit it when it is null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CoinLogsSum;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.TodayItemInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuLog;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

import strings.StringUtils;

public class Api {
    private static final String PATH_FREE_MSG_NUM = "/api/user/account/free/msg/num";
    private static final String PATH_FREE_MSG_INFO = "/api/user/account/free/msg/info";
    private static final String PATH_LOGS = "/api/user/account/logs";
    private static final String PATH_TODAY_LOGS = "/api/user/account/today";
    private static final String PATH_BAG_LOGS = "/api/user/account/bag/logs";
    private static final String PATH_COUPON = "/api/user/account/coupon";
    private static final String PATH_GIFT_RISK_CONFIRM_REPORT = "/api/user/certify/giftVerify";
    private static final String PATH_EXCHANGE_LOGS = "/api/user/account/exchange_logs";
    private static final String PATH_IS_RELATIONSHIP_LIMIT = "/api/user/account/relationship/limit";
    private static final String PATH_WECHAT_BUY_LIST = "/api/user/account/wechat/buy/list";
    private static final String PATH_LOGS_SUM = "/api/user/account/logs/sum";

    /**
     * 获取免费消息数
     */
    public static Single<Integer> getMyFreeMsgNum() {
        // The map stays empty; the request is still built through params() with no entries.
        Map<String, Object> params = new HashMap<>();
        return HttpBuilder.newInstance()
                .url(PATH_FREE_MSG_NUM)
                .params(params)
                .build(Integer.class);
    }

    /**
     *  获取用户的免费消息详情
     * */
    public static Single<MyChatPrice> getMyChatPrice(Long userId) {
        Map<String, Object> params = new HashMap<>();
        // Put even when userId is null, since HashMap accepts null values; how a null is sent
        // depends on HttpBuilder.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_FREE_MSG_INFO)
                .params(params)
                .build(MyChatPrice.class);
    }

    /**
     * 获取账户明细
     *
     * @param type 币种id
     * @param lastId 分页的最后一条id
     * @param pageSize 分页数量
     */
    public static Single<LogsBean> getLogs(int type, Long lastId, Integer pageSize) {
        // Delegates with category, startTime and endTime all null, so none of those keys is sent,
        // and this call's type argument becomes coinId.
        return getLogs(type,null,null, null,lastId, pageSize);
    }

    /**
     * 获取账户明细
     *
     * @param coinId 币种id
     * @param lastId 分页的最后一条id
     * @param pageSize 分页数量
     * @param category 类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public static Single<LogsBean> getLogs( int coinId, String category, String startTime, String endTime, Long lastId, Integer pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        // A null lastId leaves the key out, which requests from the start rather than after a
        // given record.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        // Only null is filtered here, so an empty category string is still sent, unlike the time
        // fields, which use an emptiness check.
        if (category != null) {
            params.put("category", category);
        }
        if (!StringUtils.isEmpty(startTime)) {
            // Every hyphen is removed, so a value shaped like yyyy-MM-dd is sent as yyyyMMdd;
            // input without hyphens passes through unchanged.
            params.put("startTime", startTime.replace("-", ""));
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("endTime", endTime.replace("-", ""));
        }
        // Added even when pageSize is null, so the num key is always present, possibly with a null
        // value.
        params.put("num", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * 获取今日明细
     * */
    public static Single<TodayItemInfo> getToday(int coinId) {
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_TODAY_LOGS)
                .params(params)
                .build(TodayItemInfo.class);
    }

    /**
     * 背包明细
     */
    public static Single<LogsBean> getBagLogs(Long lastId) {
        Map<String, Object> params = new HashMap<>();
        // Without lastId the map is empty, and the first page of bag logs is requested.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BAG_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * 卡券
     *
     * @param uid 用户id
     */
    public static Single<CouponInfo> getMyCoupon(Long uid) {
        Map<String, Object> params = new HashMap<>();
        // uid is always put, even when null.
        params.put("uid", uid);
        return HttpBuilder.newInstance()
                .url(PATH_COUPON)
                .params(params)
                .build(CouponInfo.class);
    }


    /**
     * 上报礼物风险确认
     */
    public static Single<Optional> reportRiskDialogAction(String certifyId) {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either leaves certifyId out of the
        // request.
        if (!TextUtils.isEmpty(certifyId)) {
            params.put("certifyId", certifyId);
        }
        // Uses buildOptional with VerifyBean instead of build, so the Single carries an Optional
        // wrapper rather than the bean itself.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_RISK_CONFIRM_REPORT)
                .params(params)
                .buildOptional(VerifyBean.class);
    }


    /**
     * 获取兑换记录
     */
    public static Single<ExchangeLogsBean> exchangeLogs(Long lastId, int pageSize) {
        // Unlike the other methods here, this one sends a JSON body through jsonParams instead of
        // a parameter map.
        JSONObject jsonObject = new JSONObject();
        try {
            if (lastId != null) {
                jsonObject.put("lastId", lastId);
            }
            // pageSize is a primitive int, so it is always included, 0 included.
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            // A JSONException is returned as a failed Single instead of being thrown, so the
            // caller sees it through onError like a request failure.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE_LOGS)
                .jsonParams(jsonObject.toString())
                .build(ExchangeLogsBean.class);
    }

    /**
     * 判断是否有限制
     */
    public static Single<Boolean> isRelationshipLimit() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_RELATIONSHIP_LIMIT)
                .jsonParams(new JSONObject().toString())
                .build(Boolean.class);
    }

    /**
     * 获取微信购买记录列表
     */
    public static Single<WeChatBuLog> getWechatBuyList(Long lastId) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_WECHAT_BUY_LIST)
                .params(params)
                .build(WeChatBuLog.class);
    }

    /**
     * 获取自己的某个类型的收益/消耗信息
     * @param coinId     币种id
     * @param category   收益类型
     * @param startTime  开始收益时间
     * @param endTime    结束收益时间
     */
    public static Single<CoinLogsSum> getSelfCoinLogsSum(int coinId, String category, String startTime, String endTime) {
        // Uses the same filtering and hyphen stripping as getLogs, but sends neither lastId nor
        // num, so the result is one summary, not a page.
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        if (category != null) {
            params.put("category", category);
        }
        if (!StringUtils.isEmpty(startTime)) {
            params.put("startTime", startTime.replace("-", ""));
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("endTime", endTime.replace("-", ""));
        }
        return HttpBuilder.newInstance()
                .url(PATH_LOGS_SUM)
                .params(params)
                .build(CoinLogsSum.class);
    }
}
