/*
 * Holds the live-room detail returned by Api.detail: two flags, whether the viewer follows and
 * whether they are blacklisted, and four nested sections. These cover the room and stream state,
 * the MQTT server plus one token per topic, the anchor's profile, and the current PK match. Each
 * section is a plain bean with getters and setters. The int constants with SOURCE-retained IntDef
 * annotations name the expected state values, but they are checked only by lint, so any int can be
 * stored.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class DetailBean
{
    /**
     * Primitive flags default to false when never set.
     */
    private boolean isBlack;
    private boolean isFocus;
    /**
     * The four nested sections stay null until set, so callers must check each before reading
     * through it.
     */
    private LiveInfoBean liveInfo;
    private MqttInfoBean mqttInfo;
    private AnchorInfoBean anchorInfo;
    private PkInfoBean pkInfo;

    public AnchorInfoBean getAnchorInfo()
    {
        return anchorInfo;
    }

    /**
     * Boolean accessors use getIsX/setIsX names rather than isX, matching the field names isBlack
     * and isFocus.
     */
    public boolean getIsBlack()
    {
        return isBlack;
    }

    public boolean getIsFocus()
    {
        return isFocus;
    }

    public LiveInfoBean getLiveInfo()
    {
        return liveInfo;
    }

    public MqttInfoBean getMqttInfo()
    {
        return mqttInfo;
    }

    public PkInfoBean getPkInfo()
    {
        return pkInfo;
    }

    public void setAnchorInfo(AnchorInfoBean anchorInfo)
    {
        this.anchorInfo = anchorInfo;
    }

    public void setIsBlack(boolean isBlack)
    {
        this.isBlack = isBlack;
    }

    /**
     * The parameter is named focus but assigns isFocus directly, the same as the other setters.
     */
    public void setIsFocus(boolean focus)
    {
        isFocus = focus;
    }

    public void setLiveInfo(LiveInfoBean liveInfo)
    {
        this.liveInfo = liveInfo;
    }

    public void setMqttInfo(MqttInfoBean mqttInfo)
    {
        this.mqttInfo = mqttInfo;
    }

    public void setPkInfo(PkInfoBean pkInfo)
    {
        this.pkInfo = pkInfo;
    }

    /**
     * Room and stream state: live and video status codes, viewer counts, a mute flag and an array
     * of view URLs.
     */
    @Keep
    public static class LiveInfoBean
    {
        /**
         * An unset liveState reads 0, which is LIVE_STATE_NO.
         */
        public static final int LIVE_STATE_NO = 0;
        public static final int LIVE_STATE_LIVING = 1;

        @IntDef({LIVE_STATE_NO, LIVE_STATE_LIVING})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LiveState
        {
        }

        /**
         * An unset videoState reads 0, which matches VIDEO_STATE_PUSH, not a separate unknown
         * state.
         */
        public static final int VIDEO_STATE_PUSH = 0;
        public static final int VIDEO_STATE_PULL = 1;
        public static final int VIDEO_STATE_INTERRUPT = 2;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({VIDEO_STATE_PUSH, VIDEO_STATE_PULL, VIDEO_STATE_INTERRUPT})
        public @interface VideoState
        {
        }

        /**
         * liveState and videoState are plain ints; the LiveState and VideoState constants list the
         * expected values, and nothing here rejects others.
         */
        private int liveState;
        private String roomId;
        private int videoState;
        private int viewNum;
        /**
         * Null until set; getViewUrl and setViewUrl share the same array reference with no copy.
         */
        private String[] viewUrl;
        private boolean quiet;
        /**
         * viewNum and viewedNum are separate counters, and no code here derives one from the
         * other.
         */
        private int viewedNum;

        public int getLiveState()
        {
            return liveState;
        }

        public boolean getQuiet()
        {
            return quiet;
        }

        public String getRoomId()
        {
            return roomId;
        }

        public int getVideoState()
        {
            return videoState;
        }

        public int getViewNum()
        {
            return viewNum;
        }

        public String[] getViewUrl()
        {
            return viewUrl;
        }

        public int getViewedNum()
        {
            return viewedNum;
        }

        public void setLiveState(int liveState)
        {
            this.liveState = liveState;
        }

        public void setQuiet(boolean quiet)
        {
            this.quiet = quiet;
        }

        public void setRoomId(String roomId)
        {
            this.roomId = roomId;
        }

        public void setVideoState(int videoState)
        {
            this.videoState = videoState;
        }

        public void setViewNum(int viewNum)
        {
            this.viewNum = viewNum;
        }

        public void setViewUrl(String[] viewUrl)
        {
            this.viewUrl = viewUrl;
        }

        public void setViewedNum(int viewedNum)
        {
            this.viewedNum = viewedNum;
        }
    }

    /**
     * One server URL and username serve several topics, each with its own client id, token and
     * expiry.
     */
    @Keep
    public static class MqttInfoBean
    {
        /**
         * serverUrl : string
         * topicInfos : [{"clientId":"string","expireTime":0,"token":"string","topic":"string","type":"string"}]
         * username : string
         */

        private String serverUrl;
        private String username;
        /**
         * Each entry carries its own token and expireTime, so tokens for different topics can
         * expire at different times. Api.refreshMqttToken takes a roomId, clientId and topic, the
         * last two matching the names of fields in these entries.
         */
        private TopicInfoBean[] topicInfos;

        public String getServerUrl()
        {
            return serverUrl;
        }

        public TopicInfoBean[] getTopicInfos()
        {
            return topicInfos;
        }

        public String getUsername()
        {
            return username;
        }

        public void setServerUrl(String serverUrl)
        {
            this.serverUrl = serverUrl;
        }

        public void setTopicInfos(TopicInfoBean[] topicInfos)
        {
            this.topicInfos = topicInfos;
        }

        public void setUsername(String username)
        {
            this.username = username;
        }

        @Keep
        public static class TopicInfoBean
        {
            /**
             * clientId : string
             * expireTime : 0
             * token : string
             * topic : string
             * type : string
             */

            private String clientId;
            /**
             * A long with no unit fixed here; reads 0 when never set.
             */
            private long expireTime;
            private String token;
            private String topic;
            private String type;

            public String getClientId()
            {
                return clientId;
            }

            public long getExpireTime()
            {
                return expireTime;
            }

            public String getToken()
            {
                return token;
            }

            public String getTopic()
            {
                return topic;
            }

            public String getType()
            {
                return type;
            }

            public void setClientId(String clientId)
            {
                this.clientId = clientId;
            }

            public void setExpireTime(long expireTime)
            {
                this.expireTime = expireTime;
            }

            public void setToken(String token)
            {
                this.token = token;
            }

            public void setTopic(String topic)
            {
                this.topic = topic;
            }

            public void setType(String type)
            {
                this.type = type;
            }
        }
    }

    /**
     * The anchor's profile as sent with the room detail: ids, nickname, level, portrait, sign,
     * remark, coin balance, gender, region and VIP value.
     */
    @Keep
    public static class AnchorInfoBean
    {
        private String chatNo;
        private String nickName;
        private int level;
        private String portrait;
        private String sign;
        private String remark;
        /**
         * coin and userId are longs, and userId matches the long that Api.userDetail takes.
         */
        private long coin;
        private long userId;
        /**
         * gender and vip are plain ints with no named constants in this class.
         */
        private int gender;
        private String region;
        private int vip;

        public String getChatNo()
        {
            return chatNo;
        }

        public long getCoin()
        {
            return coin;
        }

        public int getGender()
        {
            return gender;
        }

        public int getLevel()
        {
            return level;
        }

        public String getNickName()
        {
            return nickName;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public String getRegion()
        {
            return region;
        }

        public String getRemark()
        {
            return remark;
        }

        public String getSign()
        {
            return sign;
        }

        public long getUserId()
        {
            return userId;
        }

        public int getVip()
        {
            return vip;
        }

        public void setChatNo(String chatNo)
        {
            this.chatNo = chatNo;
        }

        public void setCoin(long coin)
        {
            this.coin = coin;
        }

        public void setGender(int gender)
        {
            this.gender = gender;
        }

        public void setLevel(int level)
        {
            this.level = level;
        }

        public void setNickName(String nickName)
        {
            this.nickName = nickName;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public void setRegion(String region)
        {
            this.region = region;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }

        public void setSign(String sign)
        {
            this.sign = sign;
        }

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public void setVip(int vip)
        {
            this.vip = vip;
        }
    }

    /**
     * The current PK match: its id, phase, result, both scores, start and end times and the
     * opposing user.
     */
    @Keep
    public static class PkInfoBean
    {
        /**
         * Phases start at 1, so an unset phase of 0 matches neither PK_PHASE_PK nor
         * PK_PHASE_PUNISHMENT.
         */
        public static final int PK_PHASE_PK = 1;
        public static final int PK_PHASE_PUNISHMENT = 2;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({PK_PHASE_PK, PK_PHASE_PUNISHMENT})
        public @interface PKPhase
        {
        }

        /**
         * An unset result reads 0, which equals PK_RESULT_DRAW, so a missing result looks like a
         * draw.
         */
        public static final int PK_RESULT_LOSE = -1;
        public static final int PK_RESULT_DRAW = 0;
        public static final int PK_RESULT_WIN = 1;

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({PK_RESULT_LOSE, PK_RESULT_DRAW, PK_RESULT_WIN})
        public @interface PKResult
        {
        }

        /**
         * {
         * endTime:0,
         * hisScore:0, //对方积分
         * myScore:0, //我方积分
         * phase:0, //阶段 1:PK中 2:惩罚倒计时
         * pkId:"string",
         * result:0, //pk结果
         * startTime:0,
         * targetUser:{}
         * }
         */

        private long endTime;
        /**
         * The scores are stored as given; result is a separate field and is never computed from
         * myScore and hisScore here.
         */
        private int hisScore;
        private int myScore;
        /**
         * phase and result are plain ints; PKPhase and PKResult are not applied to them, so any
         * int is accepted.
         */
        private int phase;
        private String pkId;
        private int result;
        /**
         * startTime and endTime are longs with no unit set here; both read 0 when never set.
         */
        private long startTime;
        /**
         * Null until setTargetUser is called.
         */
        private UserInfoBean targetUser;

        public long getEndTime()
        {
            return endTime;
        }

        public int getHisScore()
        {
            return hisScore;
        }

        public int getMyScore()
        {
            return myScore;
        }

        public int getPhase()
        {
            return phase;
        }

        public String getPkId()
        {
            return pkId;
        }

        public int getResult()
        {
            return result;
        }

        public long getStartTime()
        {
            return startTime;
        }

        public UserInfoBean getTargetUser()
        {
            return targetUser;
        }

        public void setEndTime(long endTime)
        {
            this.endTime = endTime;
        }

        public void setHisScore(int hisScore)
        {
            this.hisScore = hisScore;
        }

        public void setMyScore(int myScore)
        {
            this.myScore = myScore;
        }

        public void setPhase(int phase)
        {
            this.phase = phase;
        }

        public void setPkId(String pkId)
        {
            this.pkId = pkId;
        }

        public void setResult(int result)
        {
            this.result = result;
        }

        public void setStartTime(long startTime)
        {
            this.startTime = startTime;
        }

        public void setTargetUser(UserInfoBean targetUser)
        {
            this.targetUser = targetUser;
        }
    }
}
