/*
 * Wraps seven guild endpoints as static methods that return RxJava Singles built through
 * HttpBuilder, passing arguments as a params map rather than JSON. detail and applyList decode
 * into beans, and the other five use buildOptional and yield an Optional. applyList pages by
 * cursor: the caller passes the id of the last record seen, or null for the first page.
 * applyOperate takes an opType whose allowed values are declared in ApplyOperateType and checked
 * only by lint. The class holds nothing but constants.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyOperateBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.MemberDeleteBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.media.result.Optional;

public final class Api {

    /**
     * SOURCE retention: lint flags calls that pass other ints to applyOperate, but no check
     * happens at runtime.
     */
    @IntDef({
            APPLY_OPERATE_TYPE_AGREE,
            APPLY_OPERATE_TYPE_REFUSE,
            APPLY_OPERATE_TYPE_DELETE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyOperateType {
    }

    /**
     * applyOperate sends these numbers to the server unchanged, so changing a value changes the
     * request.
     */
    public static final int APPLY_OPERATE_TYPE_AGREE = 0;
    public static final int APPLY_OPERATE_TYPE_REFUSE = 1;
    public static final int APPLY_OPERATE_TYPE_DELETE = 2;

    private static final String PATH_APPLY = "/api/guild/apply";
    private static final String PATH_APPLY_CLEAR = "/api/guild/apply/clear";
    private static final String PATH_APPLY_LIST = "/api/guild/apply/list";
    private static final String PATH_APPLY_OPERATE = "/api/guild/apply/operate";
    private static final String PATH_DETAIL = "/api/guild/detail";
    private static final String PATH_EXIT = "/api/guild/exit";
    private static final String PATH_MEMBER_DELETE = "/api/guild/member/delete";

    /**
     * 公会申请操作-申请加入公会
     *
     * @param guildId 公会ID
     * @param content 申请内容
     */
    public static Single<Optional> apply(long guildId, String content) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        // content is added without a null or empty check, unlike lastId in applyList.
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * 公会申请操作-清理申请
     */
    public static Single<Optional> applyClear() {
        // Sends no params at all, neither a map nor a JSON body.
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CLEAR)
                .buildOptional(ApplyClearBean.class);
    }

    /**
     * 公会申请列表-获取公会申请列表
     *
     * @param guildId 公会ID
     * @param lastId  最后一条记录ID
     * @param pageSize  每页记录数量
     */
    public static Single<ApplyListBean> applyList(long guildId, Long lastId, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        // lastId is a boxed Long so that null can mean the first page, in which case the key is
        // left out. For example, applyList(5, null, 20) sends only guildId and pageSize.
        if (lastId != null){
            params.put("lastId", lastId);
        }
        // pageSize is sent as given, with no range check.
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(params)
                .build(ApplyListBean.class);
    }

    /**
     * 公会申请操作-审核申请
     *
     * @param requestId 申请ID
     * @param opType     0-同意, 1-拒绝, 2-删除
     */
    public static Single<Optional> applyOperate(long requestId, @ApplyOperateType int opType) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        // The annotated int is boxed and sent as is, so an agree request carries opType 0.
        params.put("opType", opType);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_OPERATE)
                .params(params)
                .buildOptional(ApplyOperateBean.class);
    }

    /**
     * 公会管理操作-获取公会详情
     *
     * @param guildId 公会ID
     */
    public static Single<DetailBean> detail(long guildId) {
        // Returns a DetailBean decoded from the response, not an Optional.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * 公会管理操作-退出公会
     *
     * @param guildId    公会ID
     */
    public static Single<Optional> exit(long guildId) {
        // Only guildId is sent; the caller receives an Optional.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * 公会成员操作-删除公会成员
     *
     * @param guildId 公会ID
     * @param userId  用户ID
     */
    public static Single<Optional> memberDelete(long guildId, long userId) {
        // Both ids are required, and the pair names the member to remove from that guild.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_DELETE)
                .params(params)
                .buildOptional(MemberDeleteBean.class);
    }
}
