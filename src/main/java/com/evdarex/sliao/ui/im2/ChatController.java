/*
 * Routes chat messages and their UI events between the chat UI kit and a set of per-message-type
 * helper singletons. The constructor gives each helper a listener that forwards its events
 * (navigation, gifts, calls, recharge and so on) to every registered ChatControllerListener. It
 * then registers the helpers in two lookup maps: one keyed by custom message type, used to turn
 * received IM messages into MessageInfo, and one keyed by message type, used to create and bind
 * view holders. The UI kit calls createCommonInfoFromTimMessage to convert a message, then
 * createCommonViewHolder and bindCommonViewHolder to display it. Events reach a screen only after
 * it has called addListener.
 */
package com.evdarex.sliao.ui.im2;

import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;

import app.im.ChatImSdk;
import app.navigation.ActivityNavigator;
import app.im.provider.Provider;
import app.im.provider.ProviderRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that implements the UI kit's controller callbacks and fans helper events out to any
 * number of ChatControllerListener instances.
 */
public class ChatController implements TUIChatControllerListener {
    /**
     * Created lazily by getInstance. Creating it runs the constructor, which wires and registers
     * every helper once.
     */
    private static ChatController sInstance;
    /**
     * Receivers of forwarded helper events, called in the order they were added. add does not
     * check for duplicates, so a listener added twice is called twice per event.
     */
    private final List<ChatControllerListener> mListener = new LinkedList<>();
    /**
     * Every registered helper, in registration order. It includes the custom helpers and the two
     * helpers registered only by message type, and stopAsync walks all of them.
     */
    private final List<BaseHelper<?, ?, ?>> mHelpers = new ArrayList<>();
    /**
     * Maps a message type (also used as the view type) to its helper. put replaces any earlier
     * helper with the same key, so the last registered helper for a type wins.
     */
    private final Map<Integer, BaseHelper<?, ?, ?>> mMsgTypeHelperMap = new HashMap<>();
    /**
     * Maps a custom message type, as resolved by ChatImSdk, to the helper that parses it. One
     * helper may own several keys, one for each value returned by its getCustomMessageType.
     */
    private final Map<Integer, BaseCustomHelper<?, ?>> mCustomMessageTypeHelperMap = new HashMap<>();

    /**
     * Returns the same controller on every call. Only the first call pays the cost of wiring all
     * helper listeners and filling the lookup maps.
     */
    public static ChatController getInstance() {
        if (sInstance == null) {
            sInstance = new ChatController();
        }
        return sInstance;
    }

    /**
     * Wires listeners first, then registers helpers, so every helper already has its forwarding
     * listener by the time it can be looked up. The helpers are singletons, so this runs once for
     * the lifetime of the controller.
     */
    private ChatController() {

        RichTextHelper.getInstance().setListener(new RichTextHelper.RichTextListener() {
            @Override
            public void toRecharge(Long pay) {
                // Iterating a snapshot means a listener that calls addListener or removeListener
                // during the callback cannot cause a ConcurrentModificationException on the
                // LinkedList. Such a change takes effect from the next event.
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toRecharge(pay);
                }
            }

            @Override
            public void showGiftDialog() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void toTaskCenter() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toTaskCenter();
                }
            }

            // Unlike the other callbacks, reporting does not go through mListener. It opens the
            // report screen directly on the current top activity, so it works even when no
            // listener is registered.
            @Override
            public void toJuBao(Long toUid) {
                Log.d("举报","要举报的用户id:"+toUid);
                ActivityNavigator.getInstance().openReportDefault(ActivityUtils.getTopActivity(), toUid);
            }
        });
        // UserRichTextHelper's listener has a single callback, which is forwarded as
        // toVerifyCenter to each listener in a snapshot of mListener.
        UserRichTextHelper.getInstance().setListener(() -> {
            for (ChatControllerListener l : new ArrayList<>(mListener)) {
                l.toVerifyCenter();
            }
        });
        // Call messages can open the peer's profile or start a voice or video call. Each event
        // passes the user id through unchanged.
        CallHelper.getInstance().setListener(new CallHelper.IMCallHelperListener() {
            @Override
            public void toUserHome(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toCallVoice(long touid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toCallVoice(touid);
                }
            }

            @Override
            public void toCallVideo(long touid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toCallVideo(touid);
                }
            }
        });
        FateRecommendHelper.getInstance().setListener(new FateRecommendHelper.IMFateRecommendHelperListener() {
            @Override
            public void toIncome() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toIncome();
                }
            }

            @Override
            public void toEditInfo() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toEditInfo();
                }
            }
        });
        GiftReceivedHelper.getInstance().setListener(new GiftReceivedHelper.GiftReceivedHelperListener() {
            @Override
            public void showGiftDialog() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void toIncome() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toIncome();
                }
            }
        });
        // Passes the gift event's uid, count, price and showTag straight through to each
        // listener's toGift, in the same argument order.
        GiftHelper.getInstance().setListener((uid, nums, price, showTag) -> {
            for (ChatControllerListener l : new ArrayList<>(mListener)) {
                l.toGift(uid, nums, price, showTag);
            }
        });
        // Moment comment and like messages forward only the moment id, which listeners receive
        // through toMomentDetail.
        MomentCommentOrLikeHelper.getInstance().setListener(momentId -> {
            for (ChatControllerListener l : new ArrayList<>(mListener)) {
                l.toMomentDetail(momentId);
            }
        });
        // System tip messages carry the most actions. Each callback forwards to the
        // ChatControllerListener method of the same name with the same arguments, except
        // tosViolationView, which navigates directly.
        SystemTipRichTextHelper.getInstance().setListener(new SystemTipRichTextHelper.Listener() {

            @Override
            public void toMain() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toMain();
                }
            }

            @Override
            public void toIncome() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toIncome();
                }
            }

            @Override
            public void toEditInfo() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toEditInfo();
                }
            }

            @Override
            public void toPrivateChat(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toPrivateChat(uid);
                }
            }

            @Override
            public void toUserHome(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toRecharge(Long pay) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toRecharge(pay);
                }
            }

            @Override
            public void toFamilyChat(long familyId) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toFamilyChat(familyId);
                }
            }

            @Override
            public void toFamilyApply(long familyId) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toFamilyApply(familyId);
                }
            }

            @Override
            public void toExternalWeb(String url) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toExternalWeb(url);
                }
            }

            @Override
            public void toFamilyList() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toFamilyList();
                }
            }

            @Override
            public void toFamilyDetail(long familyId) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toFamilyDetail(familyId);
                }
            }

            @Override
            public void toPublishMoment() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toPublishMoment();
                }
            }

            @Override
            public void toChatAndShowGiftDialog(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toChatAndShowGiftDialog(uid);
                }
            }

            @Override
            public void toWeb(String url, String webTitle) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toWeb(url, webTitle);
                }
            }

            @Override
            public void toTaskCenter() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toTaskCenter();
                }
            }

            @Override
            public void toTask(int type) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toTask(type);
                }
            }

            @Override
            public void showGiftDialog() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.showGiftDialog();
                }
            }

            @Override
            public void sendWelcomeFamilyMessage(long fid, String text) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.sendWelcomeFamilyMessage(fid, text);
                }
            }

            @Override
            public void toVideoMatch() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVideoMatch();
                }
            }

            @Override
            public void toVoiceMatch() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVoiceMatch();
                }
            }

            @Override
            public void toVipView() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVipView();
                }
            }

            @Override
            public void toWechatView() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toWechatView();
                }
            }

            @Override
            public void toWechatSet() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toWechatSet();
                }
            }

            @Override
            public void toVerifyCenter() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVerifyCenter();
                }
            }

            @Override
            public void toVoiceIdentifyRecord() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVoiceIdentifyRecord();
                }
            }

            @Override
            public void toModifySign() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toModifySign();
                }
            }

            @Override
            public void toRealPerson() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toRealPerson();
                }
            }

            @Override
            public void toPhoto() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toPhoto();
                }
            }

            @Override
            public void toVisitor() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toVisitor();
                }
            }

            // Opens the violation user list on the top activity without involving listeners.
            // ChatControllerListener has no method for this event.
            @Override
            public void tosViolationView() {
                ActivityNavigator.getInstance().openViolationUserList(ActivityUtils.getTopActivity());
            }

            @Override
            public void toLevel() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toLevel();
                }
            }

            @Override
            public void toCharmLevel() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toCharmLevel();
                }
            }
        });
        // Task reward messages forward only verification center and task center navigation.
        TaskRewardHelper.getInstance().setListener(new TaskRewardHelper.TaskRewardHelperListener() {
            @Override
            public void toVerifyCenter() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener l : copy) {
                    l.toVerifyCenter();
                }
            }

            @Override
            public void toTaskCenter() {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener l : copy) {
                    l.toTaskCenter();
                }
            }
        });
        // Group gift messages forward the sender, receiver, gift id and showTag to toSentGift
        // unchanged. Note that the receiver parameter is named toUseId.
        GroupGiftSentHelper.getInstance().setListener(new GroupGiftSentHelper.GroupGiftSentHelperListener() {
            @Override
            public void toUserHome(long userId) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener l : copy) {
                    l.toUserHome(userId);
                }
            }

            @Override
            public void toSentGift(long fromUserId, long toUseId, int giftId, boolean showTag) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener l : copy) {
                    l.toSentGift(fromUserId, toUseId, giftId, showTag);
                }
            }
        });
        // This local list shadows the mHelpers field. It only collects the custom helpers, and
        // registerCustomHelpers then appends them to the field and indexes them in both maps.
        List<BaseCustomHelper<?, ?>> mHelpers = new ArrayList<>();
        mHelpers.add(RichTextHelper.getInstance());
        // UnsupportedHelper is registered like the others and is also the fallback in
        // createCommonInfoFromTimMessage when no helper, or a helper returning null, handles a
        // custom type.
        mHelpers.add(UnsupportedHelper.getInstance());
        mHelpers.add(CallHelper.getInstance());
        mHelpers.add(FateRecommendHelper.getInstance());
        mHelpers.add(GiftHelper.getInstance());
        mHelpers.add(GiftReceivedHelper.getInstance());
        mHelpers.add(MomentCommentOrLikeHelper.getInstance());
        mHelpers.add(StickersHelper.getInstance());
        mHelpers.add(SystemTipRichTextHelper.getInstance());
        mHelpers.add(TaskRewardHelper.getInstance());
        mHelpers.add(UserRichTextHelper.getInstance());
        mHelpers.add(GroupGiftSentHelper.getInstance());
        mHelpers.add(GroupMuteHelper.getInstance());
        mHelpers.add(AudioHelper.getInstance());
        mHelpers.add(ImageHelper.getInstance());
        // Registration order matters. When two helpers in this list report the same custom type or
        // message type, the later one overwrites the earlier in the map.
        registerCustomHelpers(mHelpers);

        // The user card helper's events (profile, album and photo viewer) are forwarded like the
        // others. Its listener is set before the helper is registered below.
        UserCardVirtualHelper.getInstance().setListener(new UserCardVirtualHelper.UserCardVirtualHelperListener() {

            @Override
            public void toUserHome(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toUserHome(uid);
                }
            }

            @Override
            public void toUserAlbum(long uid) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toUserAlbum(uid);
                }
            }

            @Override
            public void toLookPhoto(List<HeartImageAndVideoBean> bean, long uid, int position) {
                List<ChatControllerListener> copy = new ArrayList<>(mListener);
                for (ChatControllerListener listener : copy) {
                    listener.toLookPhoto(bean, uid, position);
                }
            }
        });
        // UserCardVirtualHelper and IllegalHelper enter only mHelpers and the message-type map,
        // not the custom-type map. createCommonInfoFromTimMessage therefore never selects them;
        // they build messages only through createUserCardMessageInfo and
        // createIllegalInfoFromTimMessage.
        registerHelpers(Collections.singletonList(UserCardVirtualHelper.getInstance()));
        registerHelpers(Collections.singletonList(IllegalHelper.getInstance()));
    }

    /**
     * Indexes each helper twice: once by its single message type through registerHelpers, and once
     * for every custom type it reports. A helper reporting two custom types is found through both
     * keys.
     */
    private void registerCustomHelpers(List<? extends BaseCustomHelper<?, ?>> helpers) {
        registerHelpers(helpers);
        for (BaseCustomHelper<?, ?> helper : helpers) {
            for (Integer type : helper.getCustomMessageType()) {
                mCustomMessageTypeHelperMap.put(type, helper);
            }
        }
    }

    /**
     * Appends to mHelpers and maps each helper's getMsgType to it. Calling this twice with the
     * same helper adds it to mHelpers twice.
     */
    private void registerHelpers(List<? extends BaseHelper<?, ?, ?>> helpers) {
        mHelpers.addAll(helpers);
        for (BaseHelper<?, ?, ?> helper : helpers) {
            mMsgTypeHelperMap.put(helper.getMsgType(), helper);
        }
    }

    /**
     * The listener starts receiving forwarded events from the next event on.
     */
    public void addListener(ChatControllerListener listener) {
        mListener.add(listener);
    }

    /**
     * List.remove removes only the first occurrence, so a listener added twice must be removed
     * twice.
     */
    public void removeListener(ChatControllerListener listener) {
        mListener.remove(listener);
    }

    /**
     * No extra input-panel actions are contributed.
     */
    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return Collections.emptyList();
    }

    /**
     * Forwards to every helper in mHelpers, including the non-custom ones, in registration order.
     */
    @Override
    public void stopAsync() {
        for (BaseHelper<?, ?, ?> helper : mHelpers) {
            helper.stopAsync();
        }
    }

    /**
     * The report message is built entirely by RichTextHelper from the target user id.
     */
    @Override
    public MessageInfo createJuBaoMessageInfo(Long toUid) {
        return RichTextHelper.getInstance().getJuBaoText(toUid);
    }


    @Override
    public MessageInfo createJuBaoCardMessageInfo(long uid) {
        return null;
    }


    /**
     * The user card helper takes its input as a Pair of the logged-in user id and the target user
     * id, in that order.
     */
    @Override
    public MessageInfo createUserCardMessageInfo(long loginUid, long toUid) {
        return UserCardVirtualHelper.getInstance().resolveMessageInfo(new Pair<>(loginUid, toUid));
    }

    /**
     * Only custom elements are converted. Their custom type is resolved through ChatImSdk and
     * looked up in mCustomMessageTypeHelperMap. For example, a custom type with no registered
     * helper falls back to UnsupportedHelper, and the result still receives the brief and the
     * common attributes below.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        MessageInfo info;
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            Integer customType = ChatImSdk.getInstance().resolveMessageCustomType(timMessage);
            // An unresolvable custom type yields null directly; the UnsupportedHelper fallback is
            // not used in this case.
            if (customType == null) {
                return null;
            } else {
                BaseCustomHelper<?, ?> helper = mCustomMessageTypeHelperMap.get(customType);
                // Covers both a missing helper and a helper that declines the message by returning
                // null.
                info = helper == null ? null : helper.resolveMessageInfo(timMessage);
                if (info == null) {
                    info = UnsupportedHelper.getInstance().resolveMessageInfo(timMessage);
                }
            }
        } else {
            // Text, image and other non-custom element types are not handled here and yield null.
            return null;
        }
        // Runs after the fallback, so every returned info carries the brief from ChatImSdk and the
        // common attributes copied from the raw message.
        info.setExtra(ChatImSdk.getInstance().resolveMessageBrief(timMessage));
        MessageInfoUtil.setMessageInfoCommonAttributes(info, timMessage);
        return info;
    }

    /**
     * Every message passed here goes through IllegalHelper regardless of its element type.
     * IllegalHelper must return a non-null info, since setExtra is called on it without a check.
     */
    @Override
    public MessageInfo createIllegalInfoFromTimMessage(V2TIMMessage timMessage) {
        MessageInfo info = IllegalHelper.getInstance().resolveMessageInfo(timMessage);
        info.setExtra(ChatImSdk.getInstance().resolveMessageBrief(timMessage));
        MessageInfoUtil.setMessageInfoCommonAttributes(info, timMessage);
        return info;
    }

    /**
     * The view type is used directly as a message-type key. A null parent or an unregistered type
     * yields null instead of a holder.
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            return null;
        }
        BaseHelper<?, ?, ?> helper = mMsgTypeHelperMap.get(viewType);
        return helper == null ? null : helper.createViewHolder(parent);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder holder, IBaseInfo baseInfo, int position, List<Object> payloads) {
        // Only a MessageCustomHolder paired with a MessageInfo can be bound here; any other
        // combination reports false.
        if (!(holder instanceof MessageCustomHolder) || !(baseInfo instanceof MessageInfo)) {
            return false;
        }
        MessageCustomHolder realHolder = (MessageCustomHolder) holder;
        MessageInfo info = (MessageInfo) baseInfo;
        // OpenIM messages of these types are bound by the helpers' OpenIM-specific binders
        if (ProviderRegistry.getProvider() == Provider.OPENIM) {
            // Each listed type returns its OpenIM binder's result without reaching the generic
            // lookup. Unlisted types fall through to it, as do all types when the provider is not
            // OPENIM.
            switch (info.getMsgType()) {
                case 10008:
                    return GiftHelper.getInstance().bindOpenImViewHolder(realHolder, info, position, payloads);
                case 100018:
                    return ImageHelper.getInstance().bindOpenImViewHolder(realHolder, info, position, payloads);
                case 100017:
                    return AudioHelper.getInstance().bindOpenImViewHolder(realHolder, info, position, payloads);
                case 100005:
                    return CallHelper.getInstance().bindOpenImViewHolder(realHolder, info, position, payloads);
                case 100014:
                    return UserRichTextHelper.getInstance().bindOpenImViewHolder(realHolder, info, position, payloads);
                default:
                    break;
            }
        }
        // The raw BaseHelper type lets the concrete holder and info be passed to a helper whose
        // type parameters are wildcards. An unregistered message type returns false.
        BaseHelper helper = mMsgTypeHelperMap.get(info.getMsgType());
        return helper != null && helper.bindViewHolder(realHolder, info, position, payloads);
    }

    /**
     * Receives every UI event forwarded from the message helpers. Implementors are registered with
     * addListener, and all methods are called from the helper listeners wired in the constructor.
     */
    public interface ChatControllerListener {

        /**
         * Forwarded from RichTextHelper, GiftReceivedHelper and SystemTipRichTextHelper.
         */
        void showGiftDialog();

        void toPrivateChat(long uid);


        void toUserHome(long uid);

        void toCallVoice(long touid);

        void toCallVideo(long touid);

        /**
         * pay is a boxed Long passed through unchanged from RichTextHelper or
         * SystemTipRichTextHelper.
         */
        void toRecharge(Long pay);

        void toIncome();

        void toEditInfo();

        void toPublishMoment();

        void toMomentDetail(long momentId);

        /**
         * Called only from GiftHelper's listener, with its arguments in the same order.
         */
        void toGift(long uid, int nums, int price, boolean showTag);

        /**
         * Forwarded from SystemTipRichTextHelper with the family id and text unchanged.
         */
        void sendWelcomeFamilyMessage(long fid, String text);

        void toFamilyChat(long id);

        void toFamilyApply(long id);

        void toExternalWeb(String url);

        void toFamilyList();

        void toFamilyDetail(long id);

        void toTaskCenter();

        void toTask(int type);

        void toVerifyCenter();

        void toMain();

        void toWeb(String url, String webTitle);

        void toVideoMatch();

        void toVoiceMatch();

        void toVipView();

        void toWechatView();

        void toWechatSet();

        void toVoiceIdentifyRecord();

        void toModifySign();

        void toRealPerson();

        void toPhoto();

        void toVisitor();

        void toLevel();

        void toCharmLevel();

        /**
         * Called only from UserCardVirtualHelper, with the bean list, user id and position it
         * supplies.
         */
        void toLookPhoto(List<HeartImageAndVideoBean> mock, long currentUserUid, int position);

        /**
         * The user card helper passes its own uid argument here.
         */
        void toUserAlbum(long loginUid);

        void toChatAndShowGiftDialog(long uid);

        /**
         * Called only from GroupGiftSentHelper with the sender id, receiver id, gift id and
         * showTag.
         */
        void toSentGift(long fromUserId, long toUseId, int giftId, boolean showTag);
    }

}
