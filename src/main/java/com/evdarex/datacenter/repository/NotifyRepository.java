/*
 * Turns incoming MQTT notifications into stored TNotify rows and turns stored system notices into
 * display beans with HTML content. It also forwards notification switches to UserSettingInfoProxy
 * and profile visibility settings to the setting Api. The singleton registers on the proxies'
 * event buses and with VerifyRepository as a notify handler. Events enter through handleNotify and
 * the @Subscribe methods and are re-posted on this repository's own bus. Stored notices are read
 * through NotifyProxy and passed to resolveSystemNotice, which picks a localized template by
 * notify type and fills it with HTML-escaped names.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowMedalInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowPositionBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.BoxOpenedNotify;
import com.evdarex.datacenter.notify.ClubApplyRefusedNotify;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.ClubInviteRefusedNotify;
import com.evdarex.datacenter.notify.ClubMemberQuitNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.GuildApplyOperatedNotify;
import com.evdarex.datacenter.notify.GuildApplyReceivedNotify;
import com.evdarex.datacenter.notify.GuildBeRemovedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTSystemNotifyRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoVisitNotify;
import com.evdarex.datacenter.notify.PartyApplyAgreeNotify;
import com.evdarex.datacenter.notify.PartyApplyReceivedNotify;
import com.evdarex.datacenter.notify.PartyCanceledNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.result.Optional;

import app.util2.NumberFormatter;

import json.JsonUtils;

import org.greenrobot.eventbus.Subscribe;

public class NotifyRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "NotifyRepository";
    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance under double-checked locking.
     */
    private static volatile NotifyRepository sInstance = null;

    public static NotifyRepository getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from constructing twice.
        if (sInstance == null) {
            synchronized (NotifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once, through getInstance. The three registrations make proxy events and
     * VerifyRepository notifications reach this instance, and this class never undoes them.
     */
    private NotifyRepository() {
        UserSettingInfoProxy.getInstance().getEventBus().register(this);
        NotifyProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Called by VerifyRepository for each MQTT notify. The result is fire-and-forget: nothing is
     * returned, and storage errors are only logged.
     */
    @Override
    @SuppressLint("CheckResult")
    public void handleNotify(int type, MQTTEvent e) {
        // Types outside NotifyProxy's handled set are ignored entirely, with no parsing and no
        // storage.
        if (NotifyProxy.getInstance().getHandledNotifyTypes().contains(type)) {
            long time;
            String data;
            Integer notifyGender = null;
            try {
                // The message must be a JSON object with a numeric "time". If "time" is missing,
                // or "data" is present but is not an object, the notify is logged and dropped.
                // "data" is kept as its JSON string, or null when absent.
                JSONObject obj = new JSONObject(e.getMessage());
                time = obj.getLong("time");
                data = obj.has("data") ? obj.getJSONObject("data").toString() : null;
            } catch (JSONException ex) {
                Log.e(TAG, "handleNotify exception", ex);
                return;
            }
            if (data != null) {
                // 没有可读性别字段的通知不做过滤
                try {
                    notifyGender = JsonUtils.parseObject(data).getInteger("gender");
                } catch (Exception ex) {
                }
            }
            // A notify that carries a gender is kept only when it equals the cached self user's
            // gender. For example, a notify with gender 1 for a self user with gender 2 is
            // discarded. It is kept when no self user is cached locally.
            if (notifyGender != null) {
                TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfo != null && !notifyGender.equals(selfUserInfo.getGender())) {
                    return;
                }
            }
            // Prompt notifications are never stored: VerifyRepository.onMQTTTNotify posts them as a
            // live event, once. A prompt without data falls through to the else branch and is stored
            // like any other type.
            if (type == Constants.TYPE_MO_LIAO_MQTT_PROMPT && data != null) {
                return;
            } else {
                // New rows always start unread, so they count toward the system notice unread
                // number kept by NotifyProxy.
                TNotify notify = new TNotify();
                notify.setType(type);
                notify.setTime(time);
                notify.setData(data);
                notify.setRead(false);
                // Subscribing here is what starts the insert. Success is ignored and failures are
                // only logged, which is why CheckResult is suppressed.
                NotifyProxy.getInstance().add(notify).subscribe(Functions.emptyConsumer(), ex -> {
                    Log.e(TAG, "add notify exception", ex);
                });
            }
        }
    }

    /**
     * Returns the proxy's Single unchanged, so the caller must subscribe and handle errors.
     */
    public Single<Integer> deleteAllSystemNotice() {
        return NotifyProxy.getInstance().deleteAllSystemNotice();
    }

    public Single<Boolean> deleteSystemNoticeById(long id) {
        return NotifyProxy.getInstance().deleteById(id);
    }

    /**
     * The is/set pairs below read and write the local notification switches held in
     * UserSettingInfoProxy, with no logic of their own.
     */
    public boolean isCallNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isCallNotifyOpen();
    }

    public boolean isMessageNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isMessageNotifyOpen();
    }

    public boolean isMessageSoundOpen() {
        return UserSettingInfoProxy.getInstance().isMessageSoundOpen();
    }

    public boolean isMessageTopOpen() {
        return UserSettingInfoProxy.getInstance().isMessageTopOpen();
    }

    public boolean isMessageVibrationOpen() {
        return UserSettingInfoProxy.getInstance().isMessageVibrationOpen();
    }

    /**
     * Delegates to the proxy. getSystemNoticeList calls the same proxy method itself whenever it
     * loads a page.
     */
    public Single<Integer> markSystemNoticeReaded() {
        return NotifyProxy.getInstance().markSystemNoticeReaded();
    }

    /**
     * Re-posts the proxy's event unchanged, so subscribers of this repository get it without
     * registering on the proxy bus.
     */
    @Subscribe
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent e) {
        getEventBus().post(e);
    }

    /**
     * A notice with null data is ignored. Otherwise it is rendered and posted as
     * ResolvedSystemNotifyAddedEvent. If rendering fails, the error is logged and nothing is
     * posted.
     */
    @Subscribe
    @SuppressLint("CheckResult")
    public void onSystemNotifyAdded(SystemNotifyAddedEvent e) {
        if (e.getData() == null) {
            return;
        }
        resolveSystemNotice(e.getData())
                .subscribe(data -> {
                    getEventBus().post(new ResolvedSystemNotifyAddedEvent(data));
                }, ex -> {
                    Log.e(TAG, "resolveSystemNotice exception", ex);
                });
    }

    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent e) {
        getEventBus().post(e);
    }

    /**
     * Local setting only; unlike setMomentNotifyOpen and setRecommendOpen, no server request is
     * made here.
     */
    public void setCallNotifyOpen(boolean b) {
        UserSettingInfoProxy.getInstance().setCallNotifyOpen(b);
    }

    public void setMessageNotifyOpen(boolean b) {
        UserSettingInfoProxy.getInstance().setMessageNotifyOpen(b);
    }

    public void setMessageSoundOpen(boolean b) {
        UserSettingInfoProxy.getInstance().setMessageSoundOpen(b);
    }

    public void setMessageTopOpen(boolean b) {
        UserSettingInfoProxy.getInstance().setMessageTopOpen(b);
    }

    public void setMessageVibrationOpen(boolean b) {
        UserSettingInfoProxy.getInstance().setMessageVibrationOpen(b);
    }

    /**
     * Server-side switch. The response payload is discarded and any success maps to TRUE, while
     * request failures reach the caller as a Single error.
     */
    public Single<Boolean> setMomentNotifyOpen(boolean open) {
        return Api.contentNotification(open).map(optional -> Boolean.TRUE);
    }

    public Single<Boolean> setRecommendOpen(boolean open) {
        return Api.oppositeSexRecommend(open).map(optional -> Boolean.TRUE);
    }

    /**
     * One info request returns both the moment-notification and the opposite-sex-recommend
     * settings.
     */
    public Single<InfoBean> getMomentAndRecommendSetting() {
        return Api.info();
    }

    public Single<ShowLevelInfoBean> getShowMyLevelSetting() {
        return Api.showMyLevel();
    }
    /**
     * Each of these getters is a direct server read through the setting Api, with no local caching
     * here.
     */
    public Single<ShowMedalInfoBean> getShowMedalSetting() {
        return Api.showShowMedal();
    }

    public Single<ShowPositionBean> getShowMyPositionSetting() {
        return Api.getShowMyPositionSetting();
    }

    /**
     * Emits an empty Optional when no system notice is stored. Otherwise it emits the newest
     * notice rendered into a SystemNotifyBean, and rendering errors propagate to the caller.
     */
    public Single<Optional> getLastSystemNotice() {
        return NotifyProxy.getInstance().getLastSystemNotice()
                .flatMap(optional -> {
                    if (optional.isPresent()) {
                        return resolveSystemNotice((TNotify) optional.get())
                                .map(Optional::of);
                    } else {
                        return Single.just(Optional.empty());
                    }
                });
    }

    /**
     * Loads up to count notices starting from fromId. It then marks every system notice read, even
     * when the page is empty, and only after that renders the rows.
     */
    public Single<List<SystemNotifyBean>> getSystemNoticeList(Long fromId, int count) {
        return NotifyProxy.getInstance().getSystemNoticeList(fromId, count)
                .flatMap(dataList -> NotifyProxy.getInstance().markSystemNoticeReaded()
                        .flatMap(num -> {
                            // Single.zip over an empty source list signals NoSuchElementException
                            // instead of emitting an empty list, so the empty page is answered
                            // directly.
                            if (dataList.size() == 0) {
                                return Single.<List<SystemNotifyBean>>just(new ArrayList<>());
                            } else {
                                List<Single<SystemNotifyBean>> singles = new ArrayList<>(dataList.size());
                                for (TNotify data : dataList) {
                                    singles.add(resolveSystemNotice(data));
                                }
                                // zip keeps source order, so the beans come out in the same order
                                // as dataList. If any single notice fails to render, the whole
                                // list fails.
                                return Single.zip(singles, args -> {
                                    List<SystemNotifyBean> beans = new ArrayList<>(args.length);
                                    for (Object arg : args) {
                                        beans.add((SystemNotifyBean) arg);
                                    }
                                    return beans;
                                });
                            }
                        }));
    }

    /**
     * Synchronous read, unlike the Single-returning methods around it.
     */
    public int getSystemNoticeUnreadNum() {
        return NotifyProxy.getInstance().getSystemNoticeUnreadNum();
    }

    /**
     * Id and time are copied from the stored row. The title is the same string resource for every
     * type; only the content depends on the notify type.
     */
    private Single<SystemNotifyBean> resolveSystemNotice(TNotify data) {
        return resolveSystemNoticeContent(data)
                .map(content -> {
                    SystemNotifyBean bean = new SystemNotifyBean();
                    bean.setId(data.getId());
                    bean.setTime(data.getTime());
                    bean.setTitle(Utils.getApp().getString(R.string.datacenter_notify_title));
                    bean.setContent(content);
                    return bean;
                });
    }

    /**
     * Wraps already formatted content between the prefix and suffix string resources. No escaping
     * happens here, so user-supplied text must pass through htmlText before reaching it.
     */
    private String convertSystemNoticeContent2Html(String content) {
        return Utils.getApp().getString(R.string.datacenter_notify_prefix) +
                content +
                Utils.getApp().getString(R.string.datacenter_notify_suffix);
    }

    /**
     * Escapes HTML special characters, so a name like a<b is shown as text instead of being parsed
     * as a tag. Null passes through as null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Each case parses the row's JSON data with Gson into that type's data class and fills a
     * localized template through NumberFormatter. An unknown type is logged and renders as an
     * empty string. Only the VIP visit case reads user info through UserRepository; every other
     * case builds its result with Single.just.
     */
    private Single<String> resolveSystemNoticeContent(TNotify data) {
        switch (data.getType()) {
            default:
                Log.e(TAG, "Wrong notify type: " + data.getType());
                return Single.just("");
            case Constants.TYPE_MO_LIAO_VISIT:
                // 谁曾经访问过自己
                MoLiaoVisitNotify.MoLiaoVisitData visitData = new Gson().fromJson(data.getData(), MoLiaoVisitNotify.MoLiaoVisitData.class);
                // Only VIP users see who visited. Everyone else gets a fixed text with no name.
                if (SelfRepository.getInstance().isSelfVip()) {
                    // The locally cached user is preferred, so a name changed since the notice was
                    // sent shows its current value.
                    return UserRepository.getInstance().getUserInfoFromLocal(visitData.getUser().getUserId())
                            .map(optionalUser -> {
                                TUser user;
                                if (optionalUser.isPresent()) {
                                    user = (TUser) optionalUser.get();
                                } else {
                                    // Falls back to the user snapshot embedded in the notify
                                    // payload when no local record exists.
                                    user = visitData.getUser();
                                }
                                String content = NumberFormatter.format(
                                        Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit_vip),
                                        htmlText(user.getShowName())
                                );
                                return convertSystemNoticeContent2Html(content);
                            });
                } else {
                    String content = Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit);
                    return Single.just(convertSystemNoticeContent2Html(content));
                }
            case Constants.TYPE_CLUB_APPLY_REFUSED:
                // 社团-申请已拒绝
                ClubApplyRefusedNotify.ClubApplyRefusedData clubApplyRefusedData = new Gson().fromJson(data.getData(), ClubApplyRefusedNotify.ClubApplyRefusedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_club_apply_refused),
                                htmlText(clubApplyRefusedData.getClub().getName())
                        )
                ));
            case Constants.TYPE_CLUB_INVITE_REFUSED:
                // 社团-邀请被拒绝
                ClubInviteRefusedNotify.ClubInviteRefusedData clubInviteRefusedData = new Gson().fromJson(data.getData(), ClubInviteRefusedNotify.ClubInviteRefusedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_club_invite_refused),
                                htmlText(clubInviteRefusedData.getInvitee().getShowName())
                        )
                ));
            case Constants.TYPE_CLUB_DISMISSED:
                // 社团-已解散
                ClubDismissedNotify.ClubDismissedData clubDismissedData = new Gson().fromJson(data.getData(), ClubDismissedNotify.ClubDismissedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_club_dismissed),
                                htmlText(clubDismissedData.getClub().getName())
                        )
                ));
            case Constants.TYPE_CLUB_BE_REMOVED:
                // 社团-被移出
                ClubBeRemovedNotify.ClubBeRemovedData clubBeRemovedData = new Gson().fromJson(data.getData(), ClubBeRemovedNotify.ClubBeRemovedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_club_be_removed),
                                htmlText(clubBeRemovedData.getClub().getName())
                        )
                ));
            // The template receives two arguments, the member's name first and the club name
            // second. The guild and party received cases follow the same order, with the person
            // before the group.
            case Constants.TYPE_CLUB_MEMBER_QUIT:
                // 社团-有成员退出
                ClubMemberQuitNotify.ClubMemberQuitData clubMemberQuitData = new Gson().fromJson(data.getData(), ClubMemberQuitNotify.ClubMemberQuitData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_club_member_quit),
                                htmlText(clubMemberQuitData.getUser().getShowName()),
                                htmlText(clubMemberQuitData.getClub().getName())
                        )
                ));
            case Constants.TYPE_GUILD_APPLY_RECEIVED:
                // 委会-收到委会申请
                GuildApplyReceivedNotify.GuildApplyReceivedData guildApplyReceivedData = new Gson().fromJson(data.getData(), GuildApplyReceivedNotify.GuildApplyReceivedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_guild_apply_received),
                                htmlText(guildApplyReceivedData.getApplicant().getShowName()),
                                htmlText(guildApplyReceivedData.getFamily().getName())
                        )
                ));
            case Constants.TYPE_GUILD_APPLY_OPERATED:
                // 委会-处理入会申请
                GuildApplyOperatedNotify.GuildApplyOperatedData guildApplyOperatedData = new Gson().fromJson(data.getData(), GuildApplyOperatedNotify.GuildApplyOperatedData.class);
                // Type 0 selects the agree template; any other value selects the refused template.
                if (guildApplyOperatedData.getType() == 0) {
                    return Single.just(convertSystemNoticeContent2Html(
                            NumberFormatter.format(
                                    Utils.getApp().getString(R.string.datacenter_notify_guild_apply_agree),
                                    htmlText(guildApplyOperatedData.getFamily().getName())
                            )
                    ));
                } else {
                    return Single.just(convertSystemNoticeContent2Html(
                            NumberFormatter.format(
                                    Utils.getApp().getString(R.string.datacenter_notify_guild_apply_refused),
                                    htmlText(guildApplyOperatedData.getFamily().getName())
                            )
                    ));
                }
            case Constants.TYPE_GUILD_BE_REMOVED:
                // 委会-被移出
                GuildBeRemovedNotify.GuildBeRemovedData guildBeRemovedData = new Gson().fromJson(data.getData(), GuildBeRemovedNotify.GuildBeRemovedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_guild_be_removed),
                                htmlText(guildBeRemovedData.getFamily().getName())
                        )
                ));
            case Constants.TYPE_PARTY_APPLY_RECEIVED:
                // 派对-收到申请
                PartyApplyReceivedNotify.PartyApplyReceivedData partyApplyReceivedData = new Gson().fromJson(data.getData(), PartyApplyReceivedNotify.PartyApplyReceivedData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_party_apply_received),
                                htmlText(partyApplyReceivedData.getApplicant().getShowName()),
                                htmlText(partyApplyReceivedData.getParty().getName())
                        )
                ));
            case Constants.TYPE_PARTY_APPLY_AGREE:
                // 派对-申请已同意
                PartyApplyAgreeNotify.PartyApplyAgreeData partyApplyAgreeData = new Gson().fromJson(data.getData(), PartyApplyAgreeNotify.PartyApplyAgreeData.class);
                // The gift name comes from the locally cached voice config by id, not from the
                // payload. A gift id missing from that config shows the unknown-gift string, and
                // the coin amount is passed through as it arrived.
                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(partyApplyAgreeData.getGift().getId());
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_party_apply_agree),
                                htmlText(partyApplyAgreeData.getParty().getName()),
                                gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                                partyApplyAgreeData.getCoin()
                        )
                ));
            case Constants.TYPE_PARTY_CANCELED:
                // 派对-已取消
                PartyCanceledNotify.PartyCanceledData partyCanceledData = new Gson().fromJson(data.getData(), PartyCanceledNotify.PartyCanceledData.class);
                return Single.just(convertSystemNoticeContent2Html(
                        NumberFormatter.format(
                                Utils.getApp().getString(R.string.datacenter_notify_party_canceled),
                                htmlText(partyCanceledData.getParty().getName())
                        )
                ));
            // Rich-text content is returned as it arrived, without the prefix and suffix wrapper
            // or escaping, unlike the templated types.
            case Constants.TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT:
                // 富文本系统通知
                return Single.just(new Gson().fromJson(data.getData(), MoLiaoMQTTSystemNotifyRichTextNotify.Data.class).getContent());
            case Constants.TYPE_MO_LIAO_MQTT_PROMPT:
                // 提示
                MoLiaoMQTTPromptNotify.Data promptData = new Gson().fromJson(data.getData(), MoLiaoMQTTPromptNotify.Data.class);
                // Gson returns null for null or empty data, and that case renders as an empty
                // string.
                return Single.just(promptData == null ? "" : promptData.getContent());
            case Constants.TYPE_BOX_OPENED:
                // 开启宝箱
                BoxOpenedNotify.BoxOpenedData boxOpenedData = new Gson().fromJson(data.getData(), BoxOpenedNotify.BoxOpenedData.class);
                // Same gift lookup and unknown-gift fallback as the party-agree case.
                ConfigBean.GiftBean gIft = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(boxOpenedData.getGift().getId());
                // The win flag only chooses between the success and failed templates; both receive
                // the user name, the gift name and the number in the same order.
                if (boxOpenedData.getIsWin()) {
                    return Single.just(convertSystemNoticeContent2Html(
                            NumberFormatter.format(
                                    Utils.getApp().getString(R.string.datacenter_notify_box_open_success),
                                    htmlText(boxOpenedData.getUser().getShowName()),
                                    gIft == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gIft.getName(),
                                    boxOpenedData.getNum()
                            )
                    ));
                } else {
                    return Single.just(convertSystemNoticeContent2Html(
                            NumberFormatter.format(
                                    Utils.getApp().getString(R.string.datacenter_notify_box_open_failed),
                                    htmlText(boxOpenedData.getUser().getShowName()),
                                    gIft == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gIft.getName(),
                                    boxOpenedData.getNum()
                            )
                    ));
                }
        }
    }
}
