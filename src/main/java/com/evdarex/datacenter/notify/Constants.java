/*
 * Defines the int codes stored as a notification's type, one code per kind of event. Each value is
 * a compile-time constant, so the number is copied into the code that uses it and can serve as a
 * switch case label. MoLiaoIMCallTimeoutNotify.newInstance and MoLiaoIMUnusedNotify.init pass
 * TYPE_MO_LIAO_IM_CALL_TIMEOUT and TYPE_MO_LIAO_IM_UNUSED to setType when they build a
 * notification themselves. The codes fall into numeric bands, as the block comments label them:
 * 4000s for rooms, 5000s for room matching, 7000s for calls, 7100s for webrtc, 1000000s for chat
 * and 1001000s for MQTT.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static final ints and the Type annotation, so nothing here needs an instance. Every
 * value declared is distinct, which a switch over these codes needs, because two case labels with
 * the same number fail to compile. Values are not declared in numeric order: TYPE_CLUB_CREATED is
 * 2001 yet sits among the 1000s club codes, and the room block runs 4022, 4029, 4027.
 * TYPE_BLACK_TO_LIST_OPERATED is 14017, exactly 10000 above TYPE_ROOM_BLACK_LIST_OPERATED at 4017,
 * and the two are separate codes. Check a new value against the whole class, not just its
 * neighbours.
 */
public class Constants {
    /**
     * SOURCE retention drops the annotation at compile time. It only lets lint flag an int, passed
     * where a Type is expected, that is not one of the listed constants. Nothing is checked at
     * runtime, so an int outside this list can still reach any code that takes a type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            // The list names each constant declared below, in the same order. A new constant must
            // be added here as well, or lint reports it as an invalid Type wherever it is passed.
            // TYPE_TOKEN_INVALID is 0, the same value an unassigned int field holds, so a type
            // that was never set cannot be told apart from this code.
            TYPE_TOKEN_INVALID,

            TYPE_CLUB_CREATED,

            TYPE_CLUB_BE_REMOVED,

            TYPE_CLUB_APPLY_REFUSED,

            TYPE_CLUB_INVITE_REFUSED,

            TYPE_CLUB_DISMISSED,

            TYPE_CLUB_MEMBER_QUIT,

            TYPE_BE_FOCUSED,

            TYPE_GUILD_BE_REMOVED,

            TYPE_GUILD_APPLY_RECEIVED,

            TYPE_GUILD_APPLY_OPERATED,

            TYPE_PARTY_APPLY_RECEIVED,

            TYPE_PARTY_APPLY_AGREE,

            TYPE_PARTY_CANCELED,

            TYPE_BOX_OPENED,

            TYPE_USER_LEVEL_CHANGED,

            TYPE_USER_CHARM_LEVEL_CHANGED,

            TYPE_USER_TASK_COMPLETED,

            TYPE_USER_COIN_NUM_CHANGED,

            TYPE_INTERACTIVE_LIKE_MOMENT,

            TYPE_INTERACTIVE_COMMENT,

            TYPE_INTERACTIVE_REPLY_COMMENT,

            TYPE_INTERACTIVE_REPLY_REPLY,

            TYPE_MO_LIAO_VISIT,

            TYPE_PERSONAL_SEND_GIFT,

            TYPE_EGG_REWARD,

            TYPE_CLUB_RED_PACKET,

            TYPE_CLUB_RED_PACKET_RECEIVED,

            TYPE_CLUB_RED_PACKET_EXPIRED,

            TYPE_LUCKY_GIFT_REWARD,

            TYPE_LUCKY_GIFT_POND_REWARD,

            TYPE_GAME_BOX_CREATED,

            TYPE_ROOM_GIFT_SENT,

            TYPE_SYSTEM_NOTICE,

            TYPE_CYCLE_SYSTEM_NOTICE_CHANGED,

            TYPE_GAME_ROOM_LIST_CHANGED,

            TYPE_USER_ONLINE,

            TYPE_APP_UPDATE,

            TYPE_DAN_MU,

            MQTT_INTIMACY_CHANGE,

            TYPE_REMOTE_TASK_DISPATCH,

            TYPE_CLUB_TASK_SUBMITTED,

            TYPE_CLUB_TASK_UPDATED,

            TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED,

            TYPE_CLUB_MANAGEMENT_MEMBER_JOINED,

            TYPE_CLUB_MANAGEMENT_DESC_UPDATED,

            TYPE_CLUB_OWNER_RED_PACKET_UPDATED,

            TYPE_SHARE_VOICE_ROOM,

            TYPE_SHARE_USER,

            TYPE_SHARE_PARTY,

            TYPE_MESSAGE_EXPRESS,

            TYPE_MESSAGE_TEXT,

            TYPE_CLUB_ADVENTURE_GAME,
            TYPE_CLUB_ADVENTURE_GAME_JOINED,
            TYPE_CLUB_ADVENTURE_GAME_ENDED,
            TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT,
            TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED,

            TYPE_MO_LIAO_GREET,

            TYPE_MO_LIAO_VOICE_CALL_ENDED,

            TYPE_MO_LIAO_VIDEO_CALL_ENDED,

            TYPE_MO_LIAO_FATE,

            TYPE_MO_LIAO_TEXT,

            TYPE_MO_LIAO_TEXT_TIP,

            TYPE_MO_LIAO_FATE_REWARD,

            TYPE_MO_LIAO_FATE_REWARD_SEND_BACK,

            TYPE_MO_LIAO_GREET_REWARD,

            TYPE_MO_LIAO_GREET_REWARD_SEND_BACK,

            TYPE_MO_LIAO_FATE_USER,

            TYPE_MO_LIAO_FATE_SUCCESS,

            TYPE_MO_LIAO_PAY_SEND_BACK,

            TYPE_ROOM_SEAT_BOSS_OPERATED,

            TYPE_ROOM_SEND_GIFT,

            TYPE_ROOM_SEAT_MIC_OPERATED,

            TYPE_ROOM_SEAT_LOCK_OPERATED,

            TYPE_ROOM_SEAT_SCORE_CHANGED,

            TYPE_ROOM_PK_STATE_CHANGED,

            TYPE_ROOM_COUNTER_OPERATED,

            TYPE_ROOM_TIMER_OPERATED,

            TYPE_ROOM_TIMER_TIME_ADDED,

            TYPE_ROOM_PUBLIC_SCREEN_OPERATED,

            TYPE_ROOM_TOPIC_CHANGED,

            TYPE_ROOM_BROADCASTER_APPLY,

            TYPE_ROOM_BROADCASTER_APPLY_OPERATED,

            TYPE_ROOM_BROADCASTER_OPERATED,

            TYPE_ROOM_NOTICE_CHANGED,

            TYPE_ROOM_ONLINE_NUM_CHANGED,

            TYPE_ROOM_BLACK_LIST_OPERATED,

            TYPE_ROOM_ALL_MIC_OPERATED,

            TYPE_ROOM_PASSWORD_OPERATED,

            TYPE_ROOM_WILL_DISMISS,

            TYPE_ROOM_DISMISSED,

            TYPE_ROOM_BACKGROUND_CHANGED,

            TYPE_ROOM_NAME_CHANGED,

            TYPE_ROOM_HOT_CHANGED,

            TYPE_ROOM_USER_ENTER_LEAVE,

            TYPE_ROOM_USER_ROLE_CHANGED,

            TYPE_ROOM_PK_PUNISHMENT_CHANGED,

            TYPE_ROOM_USER_CHAT_BAN_OPERATED,

            TYPE_ROOM_SEAT_MIC_BAN_OPERATED,

            TYPE_ROOM_MIC_USE_TYPE_CHANGED,

            TYPE_ROOM_SEAT_SIT_DOWN,

            TYPE_ROOM_SEAT_STAND_UP,

            TYPE_ROOM_MODE_CHANGED,

            TYPE_ROOM_GAME_SING_CHANGED,

            TYPE_ROOM_GAME_GUESS_CHANGED,

            TYPE_ROOM_GAME_GUESS_SHOWED,

            TYPE_ROOM_GAME_GUESS_PASSED,

            TYPE_ROOM_SEAT_DRESS_CHANGED,

            TYPE_ROOM_SEAT_NUM_CHANGED,

            TYPE_ROOM_SEND_GIFT_ALL_MIC,

            TYPE_ROOM_USER_KICKED,

            TYPE_BLACK_TO_LIST_OPERATED,

            TYPE_ROOM_MATCH_SUCCESS,

            TYPE_ROOM_MATCH_ROOM_CLOSED,

            TYPE_ROOM_MATCH_ORDER_RECEIVED,

            TYPE_ROOM_MATCH_COUNT_STARTED,

            TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY,

            TYPE_ROOM_MATCH_SETTLED,

            TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT,

            TYPE_MO_LIAO_MQTT_CALL_TIMEOUT,

            TYPE_MO_LIAO_MQTT_CALL_CANCELED,

            TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED,

            TYPE_MO_LIAO_MQTT_LEVEL_CHANGED,

            TYPE_MO_LIAO_MQTT_INVITATION_REWARD,

            TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN,

            TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED,

            TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL,

            TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED,

            TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT,

            TYPE_MO_LIAO_MQTT_PAY_SUCCESS,

            TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP,

            TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN,

            TYPE_MO_LIAO_MQTT_PROMPT,

            TYPE_MO_LIAO_MQTT_CHANGE_BANNER,

            TYPE_WEBRTC_SDP_OFFER,

            TYPE_WEBRTC_SDP_ANSWER,

            TYPE_WEBRTC_ICE_CANDIDATE,

            TYPE_WEBRTC_RECORD_RETRY,

            TYPE_WEBRTC_RECORD_UPLOADED,

            TYPE_WEBRTC_MONITOR_LEAVE,

            TYPE_MO_LIAO_CALL_ORDER_RECEIVED,

            TYPE_MO_LIAO_CALL_SUCCESS,

            TYPE_MO_LIAO_CALL_REFUSED,

            TYPE_MO_LIAO_CALL_COUNT_STARTED,

            TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY,

            TYPE_MO_LIAO_CALL_ROOM_CLOSED,

            TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED,

            TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY,

            TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM,

            TYPE_MO_LIAO_CALL_ROOM_PORN,

            TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE,

            TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT,

            TYPE_MO_LIAO_IM_CALL_FINISHED,

            TYPE_MO_LIAO_IM_CALL_CANCELED,

            TYPE_MO_LIAO_IM_CALL_TIMEOUT,

            TYPE_MO_LIAO_IM_CALL_REFUSED,

            TYPE_MO_LIAO_IM_GIFT_RECEIVED,

            TYPE_MO_LIAO_IM_GIFT_SENT,

            TYPE_MO_LIAO_IM_INCOME,

            TYPE_MO_LIAO_IM_FATE,

            TYPE_MO_LIAO_IM_PAY,

            TYPE_MO_LIAO_IM_LIKE_MOMENT,

            TYPE_MO_LIAO_IM_COMMENT_MOMENT,

            TYPE_MO_LIAO_IM_REAL_PERSON_INVITE,

            TYPE_MO_LIAO_IM_SEND_GIFT_TIP,

            TYPE_MO_LIAO_IM_STICKER,

            TYPE_MO_LIAO_IM_HEARTBEAT,

            TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT,

            TYPE_MO_LIAO_IM_TASK_REWARD,

            TYPE_MO_LIAO_IM_UNUSED,

            TYPE_MO_LIAO_IM_GROUP_GIFT_SENT,

            TYPE_MO_LIAO_IM_GROUP_MUTE,

            TYPE_MO_LIAO_IM_FATE_USER_TO_MAN,

            TYPE_MO_LIAO_IM_GREETING_TEXT,

            TYPE_MO_LIAO_IM_GREETING_AUDIO,

            TYPE_MO_LIAO_IM_GREETING_IMAGE
    })
    public @interface Type {}

    // token不可用或不存在
    public static final int TYPE_TOKEN_INVALID = 0;
    // 俱乐部创建
    public static final int TYPE_CLUB_CREATED = 2001;
    // 被踢出俱乐部
    public static final int TYPE_CLUB_BE_REMOVED = 1005;
    // 俱乐部申请递交-拒绝
    public static final int TYPE_CLUB_APPLY_REFUSED = 1002;
    // 俱乐部邀请-拒绝
    public static final int TYPE_CLUB_INVITE_REFUSED = 1003;
    // 俱乐部解散
    public static final int TYPE_CLUB_DISMISSED = 1004;
    // 俱乐部有人离开
    public static final int TYPE_CLUB_MEMBER_QUIT = 1006;
    // 被关注
    public static final int TYPE_BE_FOCUSED = 1007;
    // 被踢出家族
    public static final int TYPE_GUILD_BE_REMOVED = 1010;
    // 家族收到入会申请
    public static final int TYPE_GUILD_APPLY_RECEIVED = 1008;
    // 家族申请递交-拒绝/同意
    public static final int TYPE_GUILD_APPLY_OPERATED = 1009;
    // 约玩收到申请
    public static final int TYPE_PARTY_APPLY_RECEIVED = 1011;
    // 约玩申请-同意
    public static final int TYPE_PARTY_APPLY_AGREE = 1012;
    // 约玩取消/过期
    public static final int TYPE_PARTY_CANCELED = 1013;
    // 开启了盒子/自己开启了宝箱
    public static final int TYPE_BOX_OPENED = 1014;
    // 等级改变
    public static final int TYPE_USER_LEVEL_CHANGED = 1015;
    // 魅力等级改变
    public static final int TYPE_USER_CHARM_LEVEL_CHANGED = 1016;
    // 任务完成的提醒
    public static final int TYPE_USER_TASK_COMPLETED = 1017;
    // 金币数量改变
    public static final int TYPE_USER_COIN_NUM_CHANGED = 1018;

    /**
     * 喜欢用户动态
     */
    public static final int TYPE_INTERACTIVE_LIKE_MOMENT = 1019;
    /**
     * 消息通知用户有人评论，评论触发
     */
    public static final int TYPE_INTERACTIVE_COMMENT = 1020;
    /**
     * 消息通知用户有人评论，对自己的回复触发
     */
    public static final int TYPE_INTERACTIVE_REPLY_COMMENT = 1021;
    /**
     * 回复被回复
     */
    public static final int TYPE_INTERACTIVE_REPLY_REPLY = 1022;
    /**
     * 访问用户主页
     */
    public static final int TYPE_MO_LIAO_VISIT = 1023;

    // 助手--打赏通知
    public static final int TYPE_PERSONAL_SEND_GIFT = 3013;

    // 砸蛋奖励
    public static final int TYPE_EGG_REWARD = 2000;
    // 俱乐部红包
    public static final int TYPE_CLUB_RED_PACKET = 3000;
    /**
     * 3001 follows TYPE_CLUB_RED_PACKET at 3000, and the three red packet codes form the run 3000
     * to 3002. No constant here has 3003, so the next club code, TYPE_CLUB_TASK_SUBMITTED, starts
     * at 3004.
     */
    public static final int TYPE_CLUB_RED_PACKET_RECEIVED = 3001;
    /**
     * 3002 closes the red packet run and is its own code, so a switch must handle the expired case
     * apart from the received one at 3001.
     */
    public static final int TYPE_CLUB_RED_PACKET_EXPIRED = 3002;

    // 幸运礼物奖励
    public static final int TYPE_LUCKY_GIFT_REWARD = 2002;
    // 幸运礼物奖池奖励
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 2003;

    // 盲盒
    public static final int TYPE_GAME_BOX_CREATED = 2004;

    //房间内有用户赠送礼物
    public static final int TYPE_ROOM_GIFT_SENT = 2005;

    // 系统通知
    public static final int TYPE_SYSTEM_NOTICE = 2006;
    // 周期性系统通知
    public static final int TYPE_CYCLE_SYSTEM_NOTICE_CHANGED = 2007;
    // 游戏房间列表
    public static final int TYPE_GAME_ROOM_LIST_CHANGED = 2008;

    // 上线通知
    public static final int TYPE_USER_ONLINE = 2001017;

    // 更新
    public static final int TYPE_APP_UPDATE = 2001015;

    // 弹幕
    public static final int TYPE_DAN_MU = 2001014;

    // 亲密度变化
    public static final int MQTT_INTIMACY_CHANGE = 2001016;

    // 远程任务派发
    public static final int TYPE_REMOTE_TASK_DISPATCH = 2001026;

    // 俱乐部邀请任务提交通知
    public static final int TYPE_CLUB_TASK_SUBMITTED = 3004;

    // 俱乐部邀请任务更新通知
    public static final int TYPE_CLUB_TASK_UPDATED = 3005;

    // 俱乐部管理员设置通知
    public static final int TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED = 3006;

    // 俱乐部有成员加入
    public static final int TYPE_CLUB_MANAGEMENT_MEMBER_JOINED = 3007;

    // 俱乐部描述更新
    public static final int TYPE_CLUB_MANAGEMENT_DESC_UPDATED = 3008;

    // 俱乐部群主红包更新
    public static final int TYPE_CLUB_OWNER_RED_PACKET_UPDATED = 3009;

    //社群通用分享语音房
    public static final int TYPE_SHARE_VOICE_ROOM = 3010;
    //社群通用分享用户
    public static final int TYPE_SHARE_USER = 3011;
    //社群通用分享约玩
    public static final int TYPE_SHARE_PARTY = 3012;

    // 表情消息
    public static final int TYPE_MESSAGE_EXPRESS = 3014;

    // 文本消息
    public static final int TYPE_MESSAGE_TEXT = 3015;

    // 俱乐部冒险游戏
    public static final int TYPE_CLUB_ADVENTURE_GAME = 3016;
    /**
     * The adventure game codes take the unbroken run 3016 to 3020: the base code at 3016, then
     * joined 3017, ended 3018, task not submitted 3019 and task submitted 3020. TYPE_MO_LIAO_GREET
     * follows at 3021, so no number is free between them for another adventure code.
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_JOINED = 3017;
    /**
     * 3018 comes right after the joined code. A switch over the adventure run needs one case for
     * each of the five values, since no two share a number.
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_ENDED = 3018;
    /**
     * 3019 and 3020 give the unsubmitted and submitted task states separate codes, not one code
     * with a flag.
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT = 3019;
    /**
     * 3020 is one below TYPE_MO_LIAO_GREET (3021), so widening this run would collide with that
     * code.
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED = 3020;

    // 摩聊问候语
    public static final int TYPE_MO_LIAO_GREET = 3021;
    // 摩聊语音结束
    public static final int TYPE_MO_LIAO_VOICE_CALL_ENDED = 3022;
    // 摩聊视频结束
    public static final int TYPE_MO_LIAO_VIDEO_CALL_ENDED = 3023;
    // 摩聊缘份
    public static final int TYPE_MO_LIAO_FATE = 3024;
    // 摩聊文本
    public static final int TYPE_MO_LIAO_TEXT = 3025;
    // 摩聊文本提示
    public static final int TYPE_MO_LIAO_TEXT_TIP = 3026;
    // 摩聊缘份奖励
    public static final int TYPE_MO_LIAO_FATE_REWARD = 3027;
    // 摩聊缘份奖励退回
    public static final int TYPE_MO_LIAO_FATE_REWARD_SEND_BACK = 3028;
    // 摩聊问候奖励
    public static final int TYPE_MO_LIAO_GREET_REWARD = 3029;
    // 摩聊问候奖励退回
    public static final int TYPE_MO_LIAO_GREET_REWARD_SEND_BACK = 3030;
    // 摩聊缘份用户
    public static final int TYPE_MO_LIAO_FATE_USER = 3031;
    // 摩聊缘份成功
    public static final int TYPE_MO_LIAO_FATE_SUCCESS = 3032;
    // 摩聊付费退回
    public static final int TYPE_MO_LIAO_PAY_SEND_BACK = 3033;

    /**
     * 房间
     */
    // 老板位操作
    public static final int TYPE_ROOM_SEAT_BOSS_OPERATED = 4001;
    // 房间送礼
    public static final int TYPE_ROOM_SEND_GIFT = 4000;
    // 操作麦位
    public static final int TYPE_ROOM_SEAT_MIC_OPERATED = 4003;
    // 操作锁麦
    public static final int TYPE_ROOM_SEAT_LOCK_OPERATED = 4004;
    // 打分
    public static final int TYPE_ROOM_SEAT_SCORE_CHANGED = 4005;
    // pk
    public static final int TYPE_ROOM_PK_STATE_CHANGED = 4006;
    // 计分
    public static final int TYPE_ROOM_COUNTER_OPERATED = 4007;

    // 计时器操作
    public static final int TYPE_ROOM_TIMER_OPERATED = 4008;

    // 计时器加时
    public static final int TYPE_ROOM_TIMER_TIME_ADDED = 4009;

    // 普通公屏推送,推送到房间内公屏
    public static final int TYPE_ROOM_PUBLIC_SCREEN_OPERATED = 4010;
    // 房间主题推送
    public static final int TYPE_ROOM_TOPIC_CHANGED = 4011;
    // 用户申请上麦推送
    public static final int TYPE_ROOM_BROADCASTER_APPLY = 4012;
    // 用户申请上麦被接受或拒绝
    public static final int TYPE_ROOM_BROADCASTER_APPLY_OPERATED = 4013;
    // 房主将用户抱上或抱下麦位
    public static final int TYPE_ROOM_BROADCASTER_OPERATED = 4014;

    // 房间公告更新
    public static final int TYPE_ROOM_NOTICE_CHANGED = 4015;
    // 房间在线人数推送
    public static final int TYPE_ROOM_ONLINE_NUM_CHANGED = 4016;
    // 房间黑名单操作
    public static final int TYPE_ROOM_BLACK_LIST_OPERATED = 4017;
    // 房间上全麦
    public static final int TYPE_ROOM_ALL_MIC_OPERATED = 4018;
    // 房间操作加密
    public static final int TYPE_ROOM_PASSWORD_OPERATED = 4019;
    // 房间即将解散
    public static final int TYPE_ROOM_WILL_DISMISS = 4020;
    // 房间解散
    public static final int TYPE_ROOM_DISMISSED = 4021;

    // 房间更换背景
    public static final int TYPE_ROOM_BACKGROUND_CHANGED = 4022;
    // 房间更名
    public static final int TYPE_ROOM_NAME_CHANGED = 4029;
    // 房间热度更新
    public static final int TYPE_ROOM_HOT_CHANGED = 4027;
    // 房间有用户进/出
    public static final int TYPE_ROOM_USER_ENTER_LEAVE = 4028;
    // 用户角色更新
    public static final int TYPE_ROOM_USER_ROLE_CHANGED = 4026;
    // PK惩罚更新
    public static final int TYPE_ROOM_PK_PUNISHMENT_CHANGED = 4024;
    // 用户聊天限制更新
    public static final int TYPE_ROOM_USER_CHAT_BAN_OPERATED = 4025;
    // 麦位上麦限制更新
    public static final int TYPE_ROOM_SEAT_MIC_BAN_OPERATED = 4023;
    // 房间麦位可用状态更新
    public static final int TYPE_ROOM_MIC_USE_TYPE_CHANGED = 4030;
    // 用户进入麦位
    public static final int TYPE_ROOM_SEAT_SIT_DOWN = 4031;
    // 用户离开麦位
    public static final int TYPE_ROOM_SEAT_STAND_UP = 4032;
    // 房间模式变化
    public static final int TYPE_ROOM_MODE_CHANGED = 4037;
    // 房间歌曲状态更新（点/切/删）
    public static final int TYPE_ROOM_GAME_SING_CHANGED = 4038;
    // 房间你画我猜状态变化
    public static final int TYPE_ROOM_GAME_GUESS_CHANGED = 4039;
    // 房间你画我猜展示
    public static final int TYPE_ROOM_GAME_GUESS_SHOWED = 4040;
    // 房间有谁猜中
    public static final int TYPE_ROOM_GAME_GUESS_PASSED = 4041;
    // 麦位装扮更新
    public static final int TYPE_ROOM_SEAT_DRESS_CHANGED = 4036;
    // 房间麦位数量变化
    public static final int TYPE_ROOM_SEAT_NUM_CHANGED = 4034;
    // 房间全麦送礼
    public static final int TYPE_ROOM_SEND_GIFT_ALL_MIC = 4033;
    // 房间踢人
    public static final int TYPE_ROOM_USER_KICKED = 4035;

    // 拉黑操作
    public static final int TYPE_BLACK_TO_LIST_OPERATED = 14017;

    /**
     * 房间匹配
     */
    // 匹配成功
    public static final int TYPE_ROOM_MATCH_SUCCESS = 5000;
    // 匹配房间关闭
    public static final int TYPE_ROOM_MATCH_ROOM_CLOSED = 5001;
    // 收到匹配订单
    public static final int TYPE_ROOM_MATCH_ORDER_RECEIVED = 5002;
    // 匹配计费开始
    public static final int TYPE_ROOM_MATCH_COUNT_STARTED = 5003;
    // 匹配余额不足
    public static final int TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY = 5004;
    // 匹配结算
    public static final int TYPE_ROOM_MATCH_SETTLED = 5005;

    /**
     * 摩聊
     */
    // 系统通知，富文本
    public static final int TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT = 1001000;
    // 语音、视频呼叫超时
    public static final int TYPE_MO_LIAO_MQTT_CALL_TIMEOUT = 1001001;
    // 通话取消
    public static final int TYPE_MO_LIAO_MQTT_CALL_CANCELED = 1001002;
    // 摩聊魅力等级改变
    public static final int TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED = 1001004;
    // 摩聊等级改变
    public static final int TYPE_MO_LIAO_MQTT_LEVEL_CHANGED = 1001003;
    // 邀请奖励通知
    public static final int TYPE_MO_LIAO_MQTT_INVITATION_REWARD = 1001005;
    // 摩聊获得徽章
    public static final int TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN = 1001006;
    // 关闭自动问候语
    public static final int TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED = 1001007;
    // 推荐视频通话
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL = 1001008;
    // 收到推荐呼叫订单
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED = 1001009;
    // 匹配超时
    public static final int TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT = 1001010;
    // 充值成功
    public static final int TYPE_MO_LIAO_MQTT_PAY_SUCCESS = 1001011;
    // 亲密度升级
    public static final int TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP = 1001012;
    // 上报安全token
    public static final int TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN = 1001013;
    // 摩聊提示
    public static final int TYPE_MO_LIAO_MQTT_PROMPT = 1001014;
    // 更换横幅
    public static final int TYPE_MO_LIAO_MQTT_CHANGE_BANNER = 1001024;


    // webrtc: sdp offer
    public static final int TYPE_WEBRTC_SDP_OFFER = 7100;
    // webrtc: sdp answer
    public static final int TYPE_WEBRTC_SDP_ANSWER = 7101;
    // webrtc: ice candidate
    public static final int TYPE_WEBRTC_ICE_CANDIDATE = 7102;
    // webrtc: 通知客户端开始视频录制重试
    public static final int TYPE_WEBRTC_RECORD_RETRY = 7103;
    // webrtc: 通知客户端视频录制上传了
    public static final int TYPE_WEBRTC_RECORD_UPLOADED = 7104;
    // webrtc: 监控者离开房间
    public static final int TYPE_WEBRTC_MONITOR_LEAVE = 7105;

    /**
     * 摩聊通话相关
     */
    /**
     * 收到呼叫订单
     */
    public static final int TYPE_MO_LIAO_CALL_ORDER_RECEIVED = 7000;
    /**
     * 接通呼叫
     */
    public static final int TYPE_MO_LIAO_CALL_SUCCESS = 7001;
    /**
     * 主播拒绝接通
     */
    public static final int TYPE_MO_LIAO_CALL_REFUSED = 7002;
    /**
     * 呼叫计费开始
     */
    public static final int TYPE_MO_LIAO_CALL_COUNT_STARTED = 7003;
    /**
     * 余额即将不足通知
     */
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY = 7004;
    /**
     * 房间关闭通知
     */
    public static final int TYPE_MO_LIAO_CALL_ROOM_CLOSED = 7005;
    /**
     * 对方进房失败通知
     */
    public static final int TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED = 7006;
    /**
     * 余额不足通知
     */
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY = 7007;
    /**
     * 对方关闭房间通知
     */
    public static final int TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM = 7008;
    /**
     * 检测到违规行为关闭房间通知
     */
    public static final int TYPE_MO_LIAO_CALL_ROOM_PORN = 7009;
    /**
     * 后台关闭房间
     */
    public static final int TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE = 7010;

    /**
     * 聊天相关（im mqtt）
     */
    /**
     * 系统提示，富文本
     */
    public static final int TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT = 1000015;
    /**
     * 通话结束通知
     */
    public static final int TYPE_MO_LIAO_IM_CALL_FINISHED = 1000012;
    /**
     * 呼叫取消通知
     */
    public static final int TYPE_MO_LIAO_IM_CALL_CANCELED = 1000011;
    /**
     * 呼叫超时通知
     */
    public static final int TYPE_MO_LIAO_IM_CALL_TIMEOUT = 1000013;
    /**
     * 呼叫（语音、视频）拒绝
     */
    public static final int TYPE_MO_LIAO_IM_CALL_REFUSED = 1000016;

    /**
     * 礼物相关
     */
    /**
     * 对方收到礼物
     */
    public static final int TYPE_MO_LIAO_IM_GIFT_RECEIVED = 1000005;
    /**
     * 自己送礼
     */
    public static final int TYPE_MO_LIAO_IM_GIFT_SENT = 1000017;

    /**
     * 推送消息
     */
    /**
     * 收益
     */
    public static final int TYPE_MO_LIAO_IM_INCOME = 1000003;
    /**
     * 缘分
     */
    public static final int TYPE_MO_LIAO_IM_FATE = 1000006;
    /**
     * 付费
     */
    public static final int TYPE_MO_LIAO_IM_PAY = 1000002;
    /**
     * 动态点赞
     */
    public static final int TYPE_MO_LIAO_IM_LIKE_MOMENT = 1000001;
    /**
     * 动态评论
     */
    public static final int TYPE_MO_LIAO_IM_COMMENT_MOMENT = 1000000;
    /**
     * 真人认证邀请
     */
    public static final int TYPE_MO_LIAO_IM_REAL_PERSON_INVITE = 1000008;
    /**
     * 送礼提示
     */
    public static final int TYPE_MO_LIAO_IM_SEND_GIFT_TIP = 1000010;
    /**
     * 贴图
     */
    public static final int TYPE_MO_LIAO_IM_STICKER = 1000020;
    /**
     * 心动消息提示
     */
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT = 1000018;
    /**
     * 心动礼物预送
     */
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT = 1000019;
    /**
     * 任务奖励
     */
    public static final int TYPE_MO_LIAO_IM_TASK_REWARD = 1000004;

    /**
     * 1000021 sits in the chat band between TYPE_MO_LIAO_IM_STICKER (1000020) and
     * TYPE_MO_LIAO_IM_GROUP_GIFT_SENT (1000022). MoLiaoIMUnusedNotify.init stamps this code and
     * the server time on a notification whose payload type is Void, so a handler matching this
     * code has no data to read.
     */
    public static final int TYPE_MO_LIAO_IM_UNUSED = 1000021;

    /**
     * The chat band is not contiguous: no constant here has 1000007, 1000009 or 1000014, so a
     * value's offset from 1000000 is not its place in the list. Its call codes also run out of
     * declared order: canceled 1000011, finished 1000012, timeout 1000013 and refused 1000016.
     */
    public static final int TYPE_MO_LIAO_IM_GROUP_GIFT_SENT = 1000022;
    /**
     * 1000023 comes one above the group gift code. Even the bands above one million fit easily in
     * an int: the largest value here, TYPE_REMOTE_TASK_DISPATCH at 2001026, is far below
     * Integer.MAX_VALUE (2147483647). The MQTT band has a similar jump, from
     * TYPE_MO_LIAO_MQTT_PROMPT at 1001014 to TYPE_MO_LIAO_MQTT_CHANGE_BANNER at 1001024.
     */
    public static final int TYPE_MO_LIAO_IM_GROUP_MUTE = 1000023;
    // 缘份用户
    public static final int TYPE_MO_LIAO_IM_FATE_USER_TO_MAN = 1000024;

    // 文字入场动画
    public static final int TYPE_MO_LIAO_IM_GREETING_TEXT = 1000025;
    // 语音入场动画
    public static final int TYPE_MO_LIAO_IM_GREETING_AUDIO = 1000026;
    // 图片入场动画
    public static final int TYPE_MO_LIAO_IM_GREETING_IMAGE = 1000027;
}
