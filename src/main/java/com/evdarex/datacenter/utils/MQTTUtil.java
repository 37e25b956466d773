/*
 * Builds MQTT topic descriptors and reads voice room IDs back out of incoming topic names. Every
 * topic name starts with the configured MQTT topic root and the platform code, joined by slashes,
 * both taken from the API config that CommonRepository holds. The per-user getters return lazy
 * Singles that combine that config with the self info from SelfRepository. The voice room getters
 * read the locally stored config at once and so rely on it having been saved already. The two
 * private regex builders cache their patterns in static fields, and the ID parser relies on those
 * patterns.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class MQTTUtil {
    /**
     * Cached pattern for plain voice room topics; it stays null until first built and is then
     * reused for the life of the process, so a later config change is not reflected.
     */
    private static String sVoiceRoomTopicRegex;
    /**
     * Cached pattern for voice room chat topics, with the same lazy, build-once behaviour as the
     * field above.
     */
    private static String sVoiceRoomChatTopicRegex;

    /**
     * Zips config and self info, so the Single waits for both and fails if either source fails,
     * even though only the config goes into the name; with root m and platform p the name is
     * m/p/user/public.
     */
    public static Single<MQTTClient.TopicInfo> getPublicTopic() {
        //platform-code/user/public
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/public",
                            "R",
                            1
                    );
                });
    }

    /**
     * Needs only the config, so unlike the zipped getters it has no subscribeOn and runs on
     * whatever thread the caller subscribes on; the name is m/p/system.
     */
    public static Single<MQTTClient.TopicInfo> getSystemTopic() {
        //platform-code/system
        return CommonRepository.getInstance()
                .getApiConfigPreferLocal()
                .map(apiConfig -> new MQTTClient.TopicInfo(
                        apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/system",
                        "R",
                        1
                ));
    }

    /**
     * Same zip and threading as getPublicTopic; only the suffix differs, giving
     * m/p/user/update/online.
     */
    public static Single<MQTTClient.TopicInfo> getUpdateTopic() {
        //platform-code/user/update/online
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/update/online",
                            "R",
                            1
                    );
                });
    }

    /**
     * Same zip as the getters above; the name becomes m/p/user/danmu/online.
     */
    public static Single<MQTTClient.TopicInfo> getUserDanMuTopic() {
        //platform-code/user/danmu/online
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/user/danmu/online",
                            "R",
                            1
                    );
                });
    }

    public static Single<MQTTClient.TopicInfo> getUserHeartbeatTopic() {
        //platform-code/user/{userId}/heartbeat
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    // Index 1 of the zipped array holds the self info, and its user ID is spliced
                    // into the name, so user 7 gives m/p/user/7/heartbeat.
                    SelfInfo.Info selfInfo = (SelfInfo.Info) resultArr[1];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic()
                                    + "/"
                                    + apiConfig.getPlatformCode()
                                    + "/user/"
                                    + selfInfo.getUserId()
                                    + "/heartbeat",
                            "R",
                            1
                    );
                });
    }

    /**
     * Unlike the per-user heartbeat topic, this name has no user ID (m/p/heartbeat). It is the
     * only zipped getter that passes RW instead of R.
     */
    public static Single<MQTTClient.TopicInfo> getUserHeartbeatTopicInfo() {
        //platform-code/heartbeat
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic() + "/" + apiConfig.getPlatformCode() + "/heartbeat",
                            "RW",
                            1
                    );
                });
    }

    /**
     * Per-user name m/p/user/{id}/online, built from the zipped self info in the same way as the
     * heartbeat topic.
     */
    public static Single<MQTTClient.TopicInfo> getUserOnlineTopic() {
        //platform-code/user/{userId}/online
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) resultArr[1];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic()
                                    + "/"
                                    + apiConfig.getPlatformCode()
                                    + "/user/"
                                    + selfInfo.getUserId()
                                    + "/online",
                            "R",
                            1
                    );
                });
    }

    /**
     * Base per-user topic m/p/user/{id}, with no suffix after the user ID.
     */
    public static Single<MQTTClient.TopicInfo> getUserTopic() {
        //platform-code/user/{userId}
        return Single
                .zip(
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        SelfRepository.getInstance().getSelfInfoPreferLocal(),
                        (apiConfig, selfInfo) -> new Object[]{apiConfig, selfInfo}
                )
                .subscribeOn(Schedulers.io())
                .map(resultArr -> {
                    ConfigBean apiConfig = (ConfigBean) resultArr[0];
                    SelfInfo.Info selfInfo = (SelfInfo.Info) resultArr[1];
                    return new MQTTClient.TopicInfo(
                            apiConfig.getMqttTopic()
                                    + "/"
                                    + apiConfig.getPlatformCode()
                                    + "/user/"
                                    + selfInfo.getUserId(),
                            "R",
                            1
                    );
                });
    }

    /**
     * Reads the stored config directly rather than through a Single, so it returns at once but
     * depends on the config already being stored locally; room 9 gives m/p/voiceroom/9/chat with
     * RW.
     */
    public static MQTTClient.TopicInfo getVoiceRoomChatTopic(long voiceRoomId) {
        //platform-code/voiceroom/{voiceId}/chat
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        return new MQTTClient.TopicInfo(
                apiConfig.getMqttTopic()
                        + "/"
                        + apiConfig.getPlatformCode()
                        + "/voiceroom/"
                        + voiceRoomId
                        + "/chat",
                "RW",
                1);
    }

    /**
     * Built once from the local config; the [0-9]+ segment stands for the room ID, and the ^ and $
     * anchors stop it from matching topics with extra text around them.
     */
    private static String getVoiceRoomChatTopicRegex() {
        if (sVoiceRoomChatTopicRegex != null) {
            return sVoiceRoomChatTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomChatTopicRegex =
                "^"
                        + apiConfig.getMqttTopic()
                        + "/"
                        + apiConfig.getPlatformCode()
                        + "/voiceroom/[0-9]+/chat$";
        return sVoiceRoomChatTopicRegex;
    }

    /**
     * Returns the room ID for a plain or chat voice room topic, and -1 for any other topic; the
     * first call builds the regexes from the local config. A digit string too long for a long
     * makes parseLong throw NumberFormatException.
     */
    public static long getVoiceRoomIdFromVoiceRoomTopic(String topic) {
        if (Pattern.matches(getVoiceRoomTopicRegex(), topic)) {
            // For m/p/voiceroom/123, the text after the last slash is 123.
            return Long.parseLong(
                    topic.substring(topic.lastIndexOf("/") + 1)
            );
        } else if (Pattern.matches(getVoiceRoomChatTopicRegex(), topic)) {
            // For m/p/voiceroom/123/chat, the ID sits between the end of the last /voiceroom/ and
            // the final slash, giving 123.
            return Long.parseLong(
                    topic.substring(
                            topic.lastIndexOf("/voiceroom/") + "/voiceroom/".length(),
                            topic.lastIndexOf("/")
                    )
            );
        } else {
            // -1 marks a topic that is not a voice room topic; an ID matched by [0-9]+ can never
            // be negative, so it cannot clash with a real ID.
            return -1;
        }
    }

    /**
     * Plain room topic m/p/voiceroom/{id} with R; its shape must stay in step with
     * getVoiceRoomTopicRegex, or the parser returns -1 for it.
     */
    public static MQTTClient.TopicInfo getVoiceRoomTopic(long voiceRoomId) {
        //platform-code/voiceroom/{voiceId}
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        return new MQTTClient.TopicInfo(
                apiConfig.getMqttTopic()
                        + "/"
                        + apiConfig.getPlatformCode()
                        + "/voiceroom/"
                        + voiceRoomId,
                "R",
                1);
    }

    /**
     * Uses the same lazy caching as the chat regex; the $ right after the digits keeps chat topics
     * from matching here, so the order of checks in the parser does not change the result.
     */
    private static String getVoiceRoomTopicRegex() {
        if (sVoiceRoomTopicRegex != null) {
            return sVoiceRoomTopicRegex;
        }
        ConfigBean apiConfig = CommonRepository.getInstance().getApiConfigFromLocal();
        sVoiceRoomTopicRegex =
                "^"
                        + apiConfig.getMqttTopic()
                        + "/"
                        + apiConfig.getPlatformCode()
                        + "/voiceroom/[0-9]+$";
        return sVoiceRoomTopicRegex;
    }
}
