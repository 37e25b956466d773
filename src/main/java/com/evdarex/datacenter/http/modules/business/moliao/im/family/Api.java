/*
 * Wraps the family endpoints as stateless static calls, each returning an Rx Single that
 * HttpBuilder produces. Every method builds its JSON body locally, either an object of named
 * fields or a bare array of ids. It serializes the body to a string and passes it through url,
 * then jsonParams, then a build call. Calls that return Single<Optional> use buildOptional with a
 * bean class, and the rest use build and emit the bean itself. A JSONException raised while
 * filling the body is returned as Single.error instead of being thrown. Any caller therefore sees
 * build failures and request failures through the same error channel.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyIgnoreBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyJoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyUnhandledNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DisbandBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.KickOutBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberAddManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberRemoveManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.QuitBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ShutUpBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.TransferBean;

import app.media.result.Optional;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    /**
     * These are the two values intended for memberList's sortType argument, and they are written
     * into the request body unchanged.
     */
    public static final int SORT_TYPE_EXP_TOTAL = 0;
    public static final int SORT_TYPE_EXP_TODAY = 1;
    /**
     * SortType has no elements and no restriction on its values, and with SOURCE retention it is
     * dropped after compilation. It marks intent only: memberList still accepts and sends any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType
    {
    }

    /**
     * Each path constant is used by exactly one method below, so renaming an endpoint means
     * changing only its constant.
     */
    private static final String PATH_APPLY_AGREE = "/api/family/apply/agree";
    private static final String PATH_APPLY_DELETE = "/api/family/apply/delete";
    private static final String PATH_APPLY_IGNORE = "/api/family/apply/ignore";
    private static final String PATH_APPLY_JOIN = "/api/family/apply/join";
    private static final String PATH_APPLY_LIST = "/api/family/apply/list";
    private static final String PATH_APPLY_UNHANDLED_NUM = "/api/family/apply/unhandled_num";
    private static final String PATH_BAG_GIFT = "/api/family/bag_gift";
    private static final String PATH_BASE_INFO = "/api/family/base_info";
    private static final String PATH_CREATE = "/api/family/create";
    private static final String PATH_DETAIL = "/api/family/detail";
    private static final String PATH_DISBAND = "/api/family/disband";
    private static final String PATH_GIFT = "/api/family/gift";
    private static final String PATH_ID = "/api/family/id";
    private static final String PATH_JOIN = "/api/family/join";
    private static final String PATH_KICK_OUT = "/api/family/kick_out";
    private static final String PATH_LEVEL_CONFIG = "/api/family/level_config";
    private static final String PATH_LIST = "/api/family/list";
    private static final String PATH_MEMBER_ADD_MANAGER = "/api/family/member/add_manager";
    private static final String PATH_MEMBER_LIST = "/api/family/member/list";
    private static final String PATH_MEMBER_REMOVE_MANAGER = "/api/family/member/remove_manager";
    private static final String PATH_QUIT = "/api/family/quit";
    private static final String PATH_ROLE = "/api/family/role";
    private static final String PATH_SETTING = "/api/family/setting";
    private static final String PATH_SHUT_UP = "/api/family/shut_up";
    private static final String PATH_SIGN = "/api/family/sign";
    private static final String PATH_TRANSFER = "/api/family/transfer";
    
    /**
     * The body pairs the family id with an array of application ids. For example, applyAgree(7,
     * [3, 4]) sends {"familyId":7,"applies":[3,4]}. An empty list still sends "applies":[].
     */
    public static Single<Optional> applyAgree(long familyId, List<Long> applies)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            JSONArray appliesParams = new JSONArray();
            // Only JSONException is caught. A null list therefore throws NullPointerException from
            // this loop to the caller instead of arriving as Single.error.
            for (Long value : applies)
            {
                appliesParams.put(value);
            }
            params.put("applies", appliesParams);
        }
        catch (JSONException e)
        {
            // Returning the error as a Single keeps failures on one path, so subscribers handle
            // build errors the same way as network errors.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_AGREE)
                .jsonParams(params.toString())
                .buildOptional(ApplyAgreeBean.class);
    }

    /**
     * The body shape matches applyAgree and applyIgnore exactly, and only the path and bean class
     * differ. A change to the request format must be made in all three methods.
     */
    public static Single<Optional> applyDelete(long familyId, List<Long> applies)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            JSONArray appliesParams = new JSONArray();
            for (Long value : applies)
            {
                appliesParams.put(value);
            }
            params.put("applies", appliesParams);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_DELETE)
                .jsonParams(params.toString())
                .buildOptional(ApplyDeleteBean.class);
    }

    /**
     * Same body as applyAgree, for example {"familyId":7,"applies":[3,4]}, sent to the ignore
     * path.
     */
    public static Single<Optional> applyIgnore(long familyId, List<Long> applies)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            JSONArray appliesParams = new JSONArray();
            for (Long value : applies)
            {
                appliesParams.put(value);
            }
            params.put("applies", appliesParams);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_IGNORE)
                .jsonParams(params.toString())
                .buildOptional(ApplyIgnoreBean.class);
    }

    /**
     * A null content reaches JSONObject.put as null, which org.json treats as removing the key. In
     * that case the body carries only familyId.
     */
    public static Single<Optional> applyJoin(long familyId, String content)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("content", content);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_JOIN)
                .jsonParams(params.toString())
                .buildOptional(ApplyJoinBean.class);
    }

    /**
     * lastId is optional and is written only when non-null, while familyId and pageSize are always
     * sent. For example, applyList(7, null, 20) sends {"familyId":7,"pageSize":20}. applyList(7,
     * 55L, 20) adds "lastId":55.
     */
    public static Single<ApplyListBean> applyList(long familyId, Long lastId, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            if (lastId != null)
            {
                params.put("lastId", lastId);
            }
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .jsonParams(params.toString())
                .build(ApplyListBean.class);
    }

    /**
     * The body holds only the family id, such as {"familyId":7}, and the reply is parsed into
     * ApplyUnhandledNumBean.
     */
    public static Single<ApplyUnhandledNumBean> applyUnhandledNum(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_UNHANDLED_NUM)
                .jsonParams(params.toString())
                .build(ApplyUnhandledNumBean.class);
    }

    /**
     * The body matches gift exactly and is sent to a different path with a different bean. For
     * example, bagGift(7, [1, 2], 30, 5) sends
     * {"familyId":7,"userIds":[1,2],"giftId":30,"giftNum":5}.
     */
    public static Single<Optional> bagGift(long familyId, List<Long> userIds, long giftId, long giftNum)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            JSONArray userIdsParams = new JSONArray();
            for (Long value : userIds)
            {
                userIdsParams.put(value);
            }
            params.put("userIds", userIdsParams);
            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(params.toString())
                .buildOptional(BagGiftBean.class);
    }

    /**
     * The body is a bare JSON array rather than an object, so baseInfo([1, 2]) sends "[1,2]". No
     * try block is needed because JSONArray.put(Object) declares no checked exception. A null list
     * throws NullPointerException directly to the caller.
     */
    public static Single<BaseInfoBean> baseInfo(List<Long> ids)
    {
        JSONArray params = new JSONArray();
        for (Long value : ids)
        {
            params.put(value);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(params.toString())
                .build(BaseInfoBean.class);
    }

    /**
     * Both fields are always put. A null name or portrait removes that key from the object instead
     * of sending a JSON null.
     */
    public static Single<CreateBean> create(String name, String portrait)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("name", name);
            params.put("portrait", portrait);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(params.toString())
                .build(CreateBean.class);
    }

    /**
     * The body is just {"familyId":N}, and the reply is parsed into DetailBean.
     */
    public static Single<DetailBean> detail(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .jsonParams(params.toString())
                .build(DetailBean.class);
    }

    /**
     * The body is the single familyId field. Success or failure comes back through the Optional
     * built with DisbandBean.
     */
    public static Single<Optional> disband(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DISBAND)
                .jsonParams(params.toString())
                .buildOptional(DisbandBean.class);
    }

    /**
     * This builds the same four-field body as bagGift, with the user ids collected into a JSON
     * array. An empty userIds list is sent as [].
     */
    public static Single<Optional> gift(long familyId, List<Long> userIds, long giftId, long giftNum)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            JSONArray userIdsParams = new JSONArray();
            for (Long value : userIds)
            {
                userIdsParams.put(value);
            }
            params.put("userIds", userIdsParams);
            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(params.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * As in baseInfo, the id list is sent as a top-level array, so id([9]) sends "[9]".
     */
    public static Single<IDBean> id(List<Long> ids)
    {
        JSONArray params = new JSONArray();
        for (Long value : ids)
        {
            params.put(value);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .jsonParams(params.toString())
                .build(IDBean.class);
    }

    /**
     * Unlike applyJoin, this sends no content field, only {"familyId":N}.
     */
    public static Single<Optional> join(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(params.toString())
                .buildOptional(JoinBean.class);
    }

    /**
     * kickOut, memberAddManager, memberRemoveManager and transfer all send the same
     * {"familyId":F,"userId":U} shape. They differ only in path and bean class.
     */
    public static Single<Optional> kickOut(long familyId, long userId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_KICK_OUT)
                .jsonParams(params.toString())
                .buildOptional(KickOutBean.class);
    }

    /**
     * The endpoint takes no arguments, but an empty JSON object "{}" is still sent as the body.
     */
    public static Single<LevelConfigBean> levelConfig()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(new JSONObject().toString())
                .build(LevelConfigBean.class);
    }

    /**
     * Paging here uses pageNo and pageSize, not a lastId cursor, and no familyId is sent. For
     * example, list(1, 20) sends {"pageNo":1,"pageSize":20}.
     */
    public static Single<ListBean> list(int pageNo, int pageSize)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .jsonParams(params.toString())
                .build(ListBean.class);
    }

    /**
     * The body identifies the family and the member, as in {"familyId":7,"userId":12}.
     */
    public static Single<Optional> memberAddManager(long familyId, long userId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_ADD_MANAGER)
                .jsonParams(params.toString())
                .buildOptional(MemberAddManagerBean.class);
    }

    /**
     * All four fields are always sent. For example, memberList(7, 1, 20, SORT_TYPE_EXP_TODAY)
     * sends {"familyId":7,"pageNo":1,"pageSize":20,"sortType":1}.
     */
    public static Single<MemberListBean> memberList(long familyId, int pageNo, int pageSize,  @SortType int sortType)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            params.put("sortType", sortType);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_LIST)
                .jsonParams(params.toString())
                .build(MemberListBean.class);
    }

    /**
     * Same two-field body as memberAddManager, sent to the remove path.
     */
    public static Single<Optional> memberRemoveManager(long familyId, long userId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_REMOVE_MANAGER)
                .jsonParams(params.toString())
                .buildOptional(MemberRemoveManagerBean.class);
    }

    /**
     * Sends only {"familyId":N}, and the reply is wrapped through buildOptional with QuitBean.
     */
    public static Single<Optional> quit(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_QUIT)
                .jsonParams(params.toString())
                .buildOptional(QuitBean.class);
    }

    /**
     * Returns the parsed RoleBean rather than an Optional, from a body holding only the family id.
     */
    public static Single<RoleBean> role(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_ROLE)
                .jsonParams(params.toString())
                .build(RoleBean.class);
    }

    /**
     * This is a partial update: each nullable argument is written only when non-null, so omitted
     * settings are left out of the body entirely. For example, setting(5, null, null, null, "hi",
     * true, null, null) sends {"familyId":5,"notice":"hi","isPublic":true}.
     */
    public static Single<Optional> setting(long familyId, String name, String portrait,
                                           String desc,
                                           String notice, Boolean isPublic,
                                           Boolean isShutUpVisitor, Boolean isFreeJoin)
    {
        JSONObject params = new JSONObject();
        try
        {
            // familyId is the only field that is always present, so calling with every optional
            // argument null sends just {"familyId":N}.
            params.put("familyId", familyId);
            if (name != null)
            {
                params.put("name", name);
            }
            if (portrait != null)
            {
                params.put("portrait", portrait);
            }
            if (desc != null)
            {
                params.put("desc", desc);
            }
            if (notice != null)
            {
                params.put("notice", notice);
            }
            // The flags are boxed Booleans, so null, meaning "leave unchanged", stays distinct
            // from false, which is written as "isPublic":false.
            if (isPublic != null)
            {
                params.put("isPublic", isPublic);
            }
            if (isShutUpVisitor != null)
            {
                params.put("isShutUpVisitor", isShutUpVisitor);
            }
            if (isFreeJoin != null)
            {
                params.put("isFreeJoin", isFreeJoin);
            }
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .jsonParams(params.toString())
                .buildOptional(SettingBean.class);
    }

    /**
     * The duration value is passed through unchanged with no range check, as in shutUp(7, 12,
     * 600), which sends {"familyId":7,"userId":12,"duration":600}.
     */
    public static Single<Optional> shutUp(long familyId, long userId, long duration)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
            params.put("duration", duration);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SHUT_UP)
                .jsonParams(params.toString())
                .buildOptional(ShutUpBean.class);
    }

    /**
     * Sends only the family id, with the result delivered as an Optional built with SignBean.
     */
    public static Single<Optional> sign(long familyId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SIGN)
                .jsonParams(params.toString())
                .buildOptional(SignBean.class);
    }

    /**
     * The body names the family and the target user, {"familyId":F,"userId":U}, with the same
     * shape as kickOut.
     */
    public static Single<Optional> transfer(long familyId, long userId)
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("familyId", familyId);
            params.put("userId", userId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_TRANSFER)
                .jsonParams(params.toString())
                .buildOptional(TransferBean.class);
    }
}
