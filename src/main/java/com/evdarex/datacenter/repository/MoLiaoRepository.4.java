package com.evdarex.datacenter.repository;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.NewComerBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.RewardRankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UsersBean;
import com.evdarex.datacenter.proxy.MoLiaoMedalConfigProxy;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoRecentChargeHammerBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.media.result.Optional;

public class MoLiaoRepository extends BaseRepository implements INotifyHandler {
    /**
     * An empty user list returns an empty detail at once, so no user-info lookup is made with an
     * empty id list.
     */
    private static SingleSource toInvitationIncomeDetailSource(IncomeDetailBean b) throws Exception {
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationIncomeDetailBean bean = new MoLiaoInvitationIncomeDetailBean();
            bean.setItems(Collections.emptyList());
            return Single.just(bean);
        } else {
            List<Long> userIds = new ArrayList<>(b.getUsers().size());
            for (IncomeDetailBean.UserBean user : b.getUsers()) {
                userIds.add(user.getUserId());
            }
            // The lookup prefers locally stored user infos. toInvitationIncomeDetail receives them
            // together with the original response.
            return UserRepository.getInstance()
                    .getUserInfosPreferLocal(userIds)
                    .map(userInfos -> toInvitationIncomeDetail(b, userInfos));
        }
    }

    private static MoLiaoInvitationRewardListBean toInvitationRewardList(int page, int pageSize, RewardRankListBean b) throws Exception {
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationRewardListBean bean = new MoLiaoInvitationRewardListBean();
            bean.setItems(Collections.emptyList());
            return bean;
        } else {
            // Pages are 1-based, so ranks continue across pages. For example, page 3 with pageSize
            // 20 makes the first row rank 41.
            int start = (page - 1) * pageSize;
            List<MoLiaoInvitationRewardListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
            for (int i = 0; i < b.getUsers().size(); i++) {
                RewardRankListBean.UserBean srcUser = b.getUsers().get(i);
                MoLiaoInvitationRewardListBean.ItemBean item = new MoLiaoInvitationRewardListBean.ItemBean();
                item.setRank(start + i + 1);
                item.setNickname(srcUser.getNickname());
                item.setPortrait(srcUser.getPortrait());
                // Reads the same element as srcUser.
                item.setAmount(b.getUsers().get(i).getAmount());
                items.add(item);
            }
            MoLiaoInvitationRewardListBean bean = new MoLiaoInvitationRewardListBean();
            bean.setItems(items);
            return bean;
        }
    }

    private static String toInvitationShareUrl(UserInfoBean b) throws Exception {
        return CommonRepository.getInstance().getServerConfigFromLocal().getData().getShareUrl() + "?code=" + b.getCode();
    }

    private static MoLiaoInvitationUserListBean toInvitationUserList(UsersBean b, List<TUser> userInfos) throws Exception {
        List<MoLiaoInvitationUserListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
        for (int i = 0; i < b.getUsers().size(); i++) {
            UsersBean.UserBean srcUser = b.getUsers().get(i);
            MoLiaoInvitationUserListBean.ItemBean item = new MoLiaoInvitationUserListBean.ItemBean();
            item.setId(srcUser.getId());
            // This pairs users by position, so userInfos must have the same order and length as
            // b.getUsers(). The item id comes from getId(), while the lookup used getUserId().
            item.setUser(userInfos.get(i));
            item.setTime(srcUser.getTime());
            items.add(item);
        }
        MoLiaoInvitationUserListBean bean = new MoLiaoInvitationUserListBean();
        bean.setItems(items);
        return bean;
    }

    private static SingleSource toInvitationUserListSource(UsersBean b) throws Exception {
        // An empty list short-circuits to an empty result without touching the user repository.
        if (b.getUsers().isEmpty()) {
            MoLiaoInvitationUserListBean bean = new MoLiaoInvitationUserListBean();
            bean.setItems(Collections.emptyList());
            return Single.just(bean);
        } else {
            List<Long> userIds = new ArrayList<>(b.getUsers().size());
            for (UsersBean.UserBean user : b.getUsers()) {
                userIds.add(user.getUserId());
            }
            return UserRepository.getInstance()
                    .getUserInfosPreferLocal(userIds)
                    .map(userInfos -> toInvitationUserList(b, userInfos));
        }
    }

    private static Boolean isOpenGreet(HashMap<String, Object> b) throws Exception {
        // Only a Boolean TRUE counts as open. A missing key, null, or any non-Boolean value such
        // as the string "true" yields false.
        return Boolean.TRUE.equals(b.get("open"));
    }

    private static com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean setMedalConfig(com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean b) throws Exception {
        // Side effect: the config is cached in the medal proxy before being passed downstream
        // unchanged.
        MoLiaoMedalConfigProxy.getInstance().setData(b);
        return b;
    }

    // Merges extend infos, heartbeat status, voice and video infos into the nearby users, in the order of the response.
    private static List toNearbyUsers(NearbyBean b, Object[] arr) throws Exception {
        // arr is read by index as extend infos, heartbeat status, voice info and video info. The
        // array built from the zip must keep this order.
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        // Heartbeat eligibility is just membership of the id in the status response.
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            // Voice infos are matched by user id, not by position. If an id repeats, the last
            // entry wins.
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            // Entries without a video are left out, so lookups for those users below return null.
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            NearbyBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            // Extend infos are matched by position, not by id. The list must line up one-to-one
            // with b.getUsers(), and an element may be null because the nullable variant fetched
            // it.
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            result.setIsNewComer(userBean.getIsNewcomer());
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            // A voice entry without a URL is treated the same as no entry, and voice is cleared to
            // null.
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    private SingleSource loadNearbyUsers(NearbyBean b) throws Exception {
        // With no users, the zip is skipped entirely, so none of the four requests are sent with
        // an empty id list.
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (NearbyBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        // The four requests run as one zip. If any of them fails, the whole load fails instead of
        // returning partial data.
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> zipNearbyUsers(e, s, info, video))
                .map(arr -> toNearbyUsers(b, arr));
    }

    // Merges extend infos, heartbeat status, voice and video infos into the new comers, all marked as new comers.
    private static List toNewComerUsers(NewComerBean b, Object[] arr) throws Exception {
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            NewComerBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            // The newcomer flag is forced to true here, whatever the response says for each user.
            result.setIsNewComer(true);
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    private SingleSource loadNewComerUsers(NewComerBean b) throws Exception {
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (NewComerBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> zipNewComerUsers(e, s, info, video))
                .map(arr -> toNewComerUsers(b, arr));
    }

    /**
     * b[0] is the voice room config and b[1] is the recharge hammer response.
     */
    private static Optional buildRecentChargeHammer(Object[] b) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean) b[0];
        HammerBean hammerBean = (HammerBean) b[1];
        // No recent charge is reported as an empty Optional, not as an error.
        if (hammerBean.getItems().length == 0) {
            return Optional.empty();
        } else {
            MoLiaoRecentChargeHammerBean recentChargeHammerBean = new MoLiaoRecentChargeHammerBean();
            // Only the first hammer item is used. Any further items are ignored.
            recentChargeHammerBean.setNum(hammerBean.getItems()[0].getNum());
            boolean hammerFound = false;
            for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer : configBean.getHammers()) {
                // The hammer's type is not in the recharge response, so it is taken from the
                // config entry with the same id.
                if (hammerBean.getItems()[0].getId() == hammer.getId()) {
                    recentChargeHammerBean.setType(hammer.getType());
                    hammerFound = true;
                    break;
                }
            }
            if (!hammerFound) {
                // A hammer id that is missing from the config fails the whole call with code 1,
                // rather than returning a bean without a type.
                throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_hammer_config_failed));
            }
            return Optional.of(recentChargeHammerBean);
        }
    }

    // Merges extend infos, heartbeat status, voice and video infos into the recommended users, in the order of the response.
    private static List toRecommendUsers(RecommendBean b, Object[] arr) throws Exception {
        List<TUserExtendInfo> extendInfos = (List<TUserExtendInfo>) arr[0];
        StatusBean statusBean = (StatusBean) arr[1];
        InfoBean infoBean = (InfoBean) arr[2];
        MoLiaoUserVideoInfoBean videoInfoBean = (MoLiaoUserVideoInfoBean) arr[3];
        Set<Long> heartbeatUserIds = new HashSet<>(statusBean.getUsers());
        Map<Long, InfoBean.UserBean> infoBeanMap = new HashMap<>(infoBean.getUsers().length);
        for (InfoBean.UserBean userBean : infoBean.getUsers()) {
            infoBeanMap.put(userBean.getUserId(), userBean);
        }

        Map<Long, MoLiaoUserVideoInfoBean.ItemBean.VideoBean> videoBeanMap = new HashMap<>();
        for (MoLiaoUserVideoInfoBean.ItemBean videoInfo: videoInfoBean.getItems()) {
            MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean = videoInfo.getVideo();
            if (videoBean != null) {
                videoBeanMap.put(videoInfo.getUid(), videoBean);
            }
        }

        List<MoLiaoExtendUserBean> results = new ArrayList<>(b.getUsers().length);
        for (int i = 0; i < b.getUsers().length; i++) {
            RecommendBean.UserBean userBean = b.getUsers()[i];
            long userId = userBean.getUser().getUserId();
            MoLiaoExtendUserBean result = new MoLiaoExtendUserBean();
            result.setUser(userBean.getUser());
            result.setOnline(userBean.getOnline());
            result.setDistance(userBean.getDistance());
            result.setIsFocus(userBean.getIsFocus());
            result.setExtend(extendInfos.get(i));
            result.setImId(IDConverterUtil.getIMIdByUserId(userId));
            result.setIsNewComer(userBean.getIsNewcomer());
            result.setCanHeartbeat(heartbeatUserIds.contains(userId));
            InfoBean.UserBean infoUserBean = infoBeanMap.get(userId);
            if (infoUserBean != null && !TextUtils.isEmpty(infoUserBean.getUrl())) {
                MoLiaoExtendUserBean.VoiceBean voiceBean = new MoLiaoExtendUserBean.VoiceBean();
                voiceBean.setUrl(infoUserBean.getUrl());
                voiceBean.setDuration(infoUserBean.getDuration());
                result.setVoice(voiceBean);
            } else {
                result.setVoice(null);
            }
            result.setVideo(videoBeanMap.get(userId));
            results.add(result);
        }
        return results;
    }

    private SingleSource loadRecommendUsers(RecommendBean b) throws Exception {
        if (b.getUsers().length == 0) {
            return Single.just(new ArrayList<>());
        }
        List<Long> userIds = new ArrayList<>(b.getUsers().length);
        for (RecommendBean.UserBean user : b.getUsers()) {
            userIds.add(user.getUser().getUserId());
        }
        return Single
                .zip(UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(userIds),
                        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api.status(userIds),
                        com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds),
                        getUserVideoInfo(userIds),
                        (e, s, info, video) -> zipRecommendUsers(e, s, info, video))
                .map(arr -> toRecommendUsers(b, arr));
    }

    private static int compareLikeResult(com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean o1,
            com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean.ResultBean o2) {
        // Orders results by ascending id.
        return (int) (o1.getId() - o2.getId());
    }

    private static com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean checkResLikeStatus(List<Long> k, com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean b) throws Exception {
        // k holds the requested ids. If the server returns a different number of results, this is
        // treated as a failed response with code 1.
        if (b.getResults().size() != k.size()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
        }
        // Sorts the response's own list in place, so the returned bean is the same instance, now
        // ordered by id.
        Collections.sort(b.getResults(), (o1, o2) -> compareLikeResult(o1, o2));
        return b;
    }

    private static MoLiaoGuardListBean buildSelfGuards(GuardOthersBean b, int page, int pageSize, Object[] args) throws Exception {
        // args is read by index as the intimacy level config, the user infos and the base config.
        // The producer must keep this order.
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean) args[0];
        List<TUser> userInfos = (List<TUser>) args[1];
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) args[2];

        List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(b.getUsers().size());
        // Uses the same 1-based paging rank as the invitation reward list. For example, page 2
        // with pageSize 10 makes the first row rank 11.
        int start = (page - 1) * pageSize;
        for (int i = 0; i < b.getUsers().size(); i++) {
            GuardOthersBean.UserBean userBean = b.getUsers().get(i);
            MoLiaoGuardListBean.ItemBean.IntimacyBean intimacy = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
            intimacy.setPayout(userBean.getPayout());
            // Shown intimacy is payout times the configured ratio. For example, a payout of 50
            // with a ratio of 10 gives 500.
            intimacy.setIntimacy(userBean.getPayout() * configBean.getIntimacyRatio());
            intimacy.setDays(userBean.getDays());
            // The level is looked up from the intimacy value carried in the response, not from the
            // product set just above.
            intimacy.setLevel(levelConfigBean.getLevelByIntimacy(userBean.getIntimacy()));
            MoLiaoGuardListBean.ItemBean item = new MoLiaoGuardListBean.ItemBean();
            item.setRank(start + i + 1);
            // User infos are paired by position and must match the order and length of
            // b.getUsers().
            item.setUser(userInfos.get(i));
            item.setIntimacy(intimacy);
            items.add(item);
        }
        MoLiaoGuardListBean bean = new MoLiaoGuardListBean();
        bean.setItems(items);
        return bean;
    }
}
