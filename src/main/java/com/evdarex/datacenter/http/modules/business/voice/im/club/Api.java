/*
 * Collects the club group requests as static methods. These cover joining and inviting,
 * join-request handling, red packets, group tasks, notices and group lookups. Each method builds a
 * HashMap of parameters, passes it with one path constant to a fresh HttpBuilder, and returns an
 * RxJava Single. Methods ending in buildOptional give an Optional, while the rest give their typed
 * bean. Optional arguments are boxed types or strings and are added only when present, so the
 * server sees the key missing rather than null. nextTaskInfo alone post-processes its response,
 * deriving arrangeType from the returned content. No state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SendRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SubmitTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import app.media.result.Optional;

import app.util2.CommonUtils;

public final class Api
{
    private static final String PATH_APPLY = "/api/chat/club/apply";
    private static final String PATH_CLEAR_REQUEST = "/api/chat/club/clearRequest";
    private static final String PATH_CREATE = "/api/chat/club/create";
    private static final String PATH_CREATE_COUNT = "/api/chat/club/create/count";
    private static final String PATH_INVITE = "/api/chat/club/invite";
    private static final String PATH_LATEST_GROUP = "/api/chat/club/latestGroup";
    private static final String PATH_MODIFY_RED_PACKET = "/api/chat/club/modifyRedPacket";
    private static final String PATH_MODIFY_TASK = "/api/chat/club/modifyTask";
    private static final String PATH_NEXT_TASK_INFO = "/api/chat/club/nextTaskInfo";
    private static final String PATH_NOTICES = "/api/chat/club/notices";
    private static final String PATH_OPERATE_REQUEST = "/api/chat/club/operateRequest";
    private static final String PATH_PACKET_INFO = "/api/chat/club/packet/info";
    private static final String PATH_PACKET_RECEIVE_INFO = "/api/chat/club/packet/receive/info";
    private static final String PATH_RECEIVE_RED_PACKET = "/api/chat/club/receiveRedPacket";
    private static final String PATH_RED_PACKET_DETAIL = "/api/chat/club/redPacketDetail";
    private static final String PATH_RICHEST_GROUP = "/api/chat/club/richestGroup";
    private static final String PATH_SEARCH = "/api/chat/club/search";
    private static final String PATH_SEND_RED_PACKET = "/api/chat/club/sendRedPacket";
    private static final String PATH_SUBMIT_TASK = "/api/chat/club/submitTask";
    private static final String PATH_TASK_INFO = "/api/chat/club/taskInfo";
    private static final String PATH_TASK_LOGS = "/api/chat/club/taskLogs";

    /**
     * Both values are always sent, even a null content.
     */
    public static Single<Optional> apply(long groupId, String content)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    public static Single<Optional> clearRequest()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CLEAR_REQUEST)
                .buildOptional(ClearRequestBean.class);
    }

    /**
     * name is always sent, and portrait and desc only when non-empty. The four red-packet
     * arguments are checked only for null, so an empty redPacketSendTime or redPacketDesc is still
     * sent. For example, create("A", "", null, 10, null, "", null) sends name=A,
     * redPacketGiftNum=10 and redPacketSendTime set to the empty string.
     */
    public static Single<CreateBean> create(String name, String portrait, String desc, Integer redPacketGiftNum, Integer redPacketNum, String redPacketSendTime, String redPacketDesc)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        if (!TextUtils.isEmpty(portrait))
        {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(desc))
        {
            params.put("desc", desc);
        }
        if (redPacketGiftNum != null)
        {
            params.put("redPacketGiftNum", redPacketGiftNum);
        }
        if (redPacketNum != null)
        {
            params.put("redPacketNum", redPacketNum);
        }
        if (redPacketSendTime != null)
        {
            params.put("redPacketSendTime", redPacketSendTime);
        }
        if (redPacketDesc != null)
        {
            params.put("redPacketDesc", redPacketDesc);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }


    public static Single<CreateCountBean> createCount()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE_COUNT)
                .build(CreateCountBean.class);
    }

    /**
     * The list object itself goes into the map, unlike the urls of submitTask, which pass through
     * CommonUtils.toJsonArray first.
     */
    public static Single<Optional> invite(long groupId, List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INVITE)
                .params(params)
                .buildOptional(InviteBean.class);
    }

    public static Single<LatestGroupBean> latestGroup()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LATEST_GROUP)
                .build(LatestGroupBean.class);
    }

    /**
     * Only groupId is required. The numbers are sent when non-null, and the strings only when
     * non-empty, so an empty string cannot set sendTime or desc through this call. For example,
     * modifyRedPacket(5, null, 3, "", "hi") sends groupId=5, num=3 and desc=hi.
     */
    public static Single<Optional> modifyRedPacket(long groupId, Integer giftNum, Integer num, String sendTime, String desc)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (giftNum != null)
        {
            params.put("giftNum", giftNum);
        }
        if (num != null)
        {
            params.put("num", num);
        }
        if (!TextUtils.isEmpty(sendTime))
        {
            params.put("sendTime", sendTime);
        }
        if (!TextUtils.isEmpty(desc))
        {
            params.put("desc", desc);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_RED_PACKET)
                .params(params)
                .buildOptional(ModifyRedPacketBean.class);
    }


    /**
     * type and content are each sent only when non-null. An empty content string still goes out,
     * which differs from modifyRedPacket's string handling.
     */
    public static Single<Optional> modifyTask(long groupId, Integer type, String content)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (type != null)
        {
            params.put("type", type);
        }
        if (content != null)
        {
            params.put("content", content);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_TASK)
                .params(params)
                .buildOptional(ModifyTaskBean.class);
    }

    /**
     * The response bean is changed in place before it reaches the subscriber. Any arrangeType
     * parsed from the server is overwritten by the rule below.
     */
    public static Single<NextTaskInfoBean> nextTaskInfo(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_NEXT_TASK_INFO)
                .params(params)
                .build(NextTaskInfoBean.class)
                .map(bean ->
                {
                    // A null content gives arrangeType 0, and anything else gives 1, including an
                    // empty string.
                    if (bean.getContent() == null)
                    {
                        bean.setArrangeType(0);
                    }
                    else
                    {
                        bean.setArrangeType(1);
                    }
                    return bean;
                });
    }

    /**
     * lastId is included only when non-null, so a call with null sends just pageSize.
     */
    public static Single<NoticesBean> notices(Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NOTICES)
                .params(params)
                .build(NoticesBean.class);
    }

    /**
     * Both the request id and the operation type are always sent.
     */
    public static Single<Optional> operateRequest(long requestId, int opType)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("opType", opType);
        return HttpBuilder.newInstance()
                .url(PATH_OPERATE_REQUEST)
                .params(params)
                .buildOptional(OperateRequestBean.class);
    }

    /**
     * Uses the plain key id; packetReceiveInfo below sends its id under the same key to a
     * different path.
     */
    public static Single<PacketInfoBean> packetInfo(long id)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_INFO)
                .params(params)
                .build(PacketInfoBean.class);
    }

    public static Single<PacketReceiveInfoBean> packetReceiveInfo(long id)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_RECEIVE_INFO)
                .params(params)
                .build(PacketReceiveInfoBean.class);
    }

    /**
     * Unlike most write calls here, this one ends in build, so the caller receives a
     * ReceiveRedPacketBean directly.
     */
    public static Single<ReceiveRedPacketBean> receiveRedPacket(long redPacketId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("redPacketId", redPacketId);
        return HttpBuilder.newInstance()
                .url(PATH_RECEIVE_RED_PACKET)
                .params(params)
                .build(ReceiveRedPacketBean.class);
    }

    public static Single<RedPacketDetailBean> redPacketDetail(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_RED_PACKET_DETAIL)
                .params(params)
                .build(RedPacketDetailBean.class);
    }

    public static Single<RichestGroupBean> richestGroup()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RICHEST_GROUP)
                .build(RichestGroupBean.class);
    }

    /**
     * Pages by pageNo and pageSize, whereas notices and taskLogs page by lastId.
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * All four values are always sent, including a null desc, unlike modifyRedPacket, which drops
     * empty strings.
     */
    public static Single<Optional> sendRedPacket(long groupId, int giftNum, int num, String desc)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("giftNum", giftNum);
        params.put("num", num);
        params.put("desc", desc);
        return HttpBuilder.newInstance()
                .url(PATH_SEND_RED_PACKET)
                .params(params)
                .buildOptional(SendRedPacketBean.class);
    }

    /**
     * desc is always sent here, whereas the adventure taskSubmit omits an empty one. urls become a
     * JSON array through CommonUtils.toJsonArray.
     */
    public static Single<Optional> submitTask(long groupId, int type, String desc, List<String> urls)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("desc", desc);
        params.put("urls", CommonUtils.toJsonArray(urls));
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_TASK)
                .params(params)
                .buildOptional(SubmitTaskBean.class);
    }

    /**
     * Returns the club package's TaskInfoBean, keyed by groupId, not the adventure bean of the
     * same name.
     */
    public static Single<TaskInfoBean> taskInfo(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);
    }

    /**
     * groupId and pageSize are always sent, while userId and lastId are sent only when non-null.
     * For example, taskLogs(9, null, 40L, 20) sends groupId=9, lastId=40 and pageSize=20.
     */
    public static Single<TaskLogsBean> taskLogs(long groupId, Long userId, Long lastId, int pageSize)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (userId != null)
        {
            params.put("userId", userId);
        }
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOGS)
                .params(params)
                .build(TaskLogsBean.class);
    }
}
