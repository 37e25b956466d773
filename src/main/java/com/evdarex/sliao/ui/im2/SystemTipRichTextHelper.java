/*
 * Renders system tip messages whose content is rich text with embedded actions. resolveMessageInfo
 * parses the custom payload's content string into a SystemTipRichTextMessageInfo. bindViewHolder
 * inflates a text item and hands that content to a LinkTextHandler together with a LinkListener.
 * Each action the handler raises is forwarded to the Listener on the shared instance, looked up at
 * the moment of the action, so nothing happens while no listener is set. Only toRecharge is
 * enriched on the way, with a user id taken from the message itself.
 */
package com.evdarex.sliao.ui.im2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.MoLiaoIMSystemTipRichTextNotify;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.xinuo.qiyu.R;

import richtext.LinkTextHandler;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class SystemTipRichTextHelper
        extends BaseCustomHelper<SystemTipRichTextMessageInfo, SystemTipRichTextViewHolder> {

    /**
     * Created on first use and shared, so the one listener stored on it serves every bound system
     * tip.
     */
    private static SystemTipRichTextHelper sInstance;
    public static SystemTipRichTextHelper getInstance(){
        if(sInstance == null)
            sInstance = new SystemTipRichTextHelper();
        return sInstance;
    }

    private SystemTipRichTextHelper() {}

    private SystemTipRichTextMessageInfo resolveSystemTip(V2TIMMessage message) {
        Gson gson = new Gson();
        // Decodes the custom element bytes as UTF-8 JSON. Only the data object's content string is
        // kept, and a payload that parses to null or lacks a data object throws
        // NullPointerException on the next line.
        BaseNotify<MoLiaoIMSystemTipRichTextNotify.Data> notify  = gson.fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMSystemTipRichTextNotify.class);
        return new SystemTipRichTextMessageInfo(notify.getData().getContent());
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // The single custom payload type this helper claims.
        return Collections.singletonList(1000015);
    }

    /**
     * Target for all link actions. It is read inside each callback rather than captured, so
     * replacing it also affects rows already on screen.
     */
    private Listener mListener;

    /**
     * Navigation and action hooks reached from tapped links. Each method here has a matching
     * forwarding override in bindViewHolder. All but toRecharge pass their arguments through
     * unchanged; toRecharge gains a user id that the rich text callback doesn't supply.
     */
    public interface Listener {
        void showGiftDialog();
        void toVerifyCenter();
        void toRealPerson();
        void toTaskCenter();
        void toTask(int taskId);
        /**
         * A boxed Long because the id may be absent, in which case null is passed.
         */
        void toRecharge(Long userId);
        void toPrivateChat(long userId);
        void toFamilyChat(long familyId);
        void toIncome();
        void toPublishMoment();
        void toWechatSet();
        void toEditInfo();
        void toModifySign();
        void toPhoto();
        void toUserHome(long userId);
        void toExternalWeb(String url);
        void toChatAndShowGiftDialog(long userId);
        void toFamilyApply(long familyId);
        void toVideoMatch();
        void toVoiceMatch();
        void toLevel();
        void toVipView();
        void tosViolationView();
        void toWechatView();
        void toVoiceIdentifyRecord();
        void toWeb(String url,String title);
        void toMain();
        void toFamilyDetail(long familyId);
        void toVisitor();
        void toCharmLevel();
        void toFamilyList();
        void sendWelcomeFamilyMessage(long userId,String familyName);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public boolean bindViewHolder(SystemTipRichTextViewHolder holder, SystemTipRichTextMessageInfo messageInfo, int position, List<Object> payloads) {
        // Partial rebinds with payloads leave the row untouched and skip parsing the rich text
        // again.
        if (!payloads.isEmpty()) {
            return true;
        }
        // A fresh content view is inflated on every full bind, so no link state carries over
        // between messages.
        View contentView = View.inflate(holder.itemView.getContext(),R.layout.app_im_system_html_text_item,null);
        TextView tv = contentView.findViewById(R.id.content);
        // Only the constructor runs here and the instance isn't stored; whatever it does to tv
        // happens during construction.
        new LinkTextHandler(tv, messageInfo.getContent(), new LinkTextHandler.LinkListener() {
            // Each override below follows one pattern: it checks mListener at call time and
            // forwards the same arguments, so a link is a no-op while no listener is set.
            @Override
            public void sendWelcomeFamilyMessage(long userId,String familyName) {
                if (mListener != null)
                    mListener.sendWelcomeFamilyMessage(userId,familyName);
            }

            @Override
            public void toChatAndShowGiftDialog(long userId) {
                if (mListener != null)
                    mListener.toChatAndShowGiftDialog(userId);
            }

            @Override
            public void toFamilyList() {
                if (mListener != null)
                    mListener.toFamilyList();
            }

            @Override
            public void toCharmLevel() {
                if (mListener != null)
                    mListener.toCharmLevel();
            }

            @Override
            public void toFamilyChat(long familyId) {
                if (mListener != null)
                    mListener.toFamilyChat(familyId);
            }

            @Override
            public void toFamilyDetail(long familyId) {
                if (mListener != null)
                    mListener.toFamilyDetail(familyId);
            }

            @Override
            public void toIncome() {
                if (mListener != null)
                    mListener.toIncome();
            }

            @Override
            public void toMain() {
                if (mListener != null)
                    mListener.toMain();
            }

            @Override
            public void toPhoto() {
                if (mListener != null)
                    mListener.toPhoto();
            }

            @Override
            public void toFamilyApply(long familyId) {
                if (mListener != null)
                    mListener.toFamilyApply(familyId);
            }

            @Override
            public void showGiftDialog() {
                if (mListener != null)
                    mListener.showGiftDialog();
            }

            @Override
            public void toModifySign() {
                if (mListener != null)
                    mListener.toModifySign();
            }

            @Override
            public void toPublishMoment() {
                if (mListener != null)
                    mListener.toPublishMoment();
            }

            @Override
            public void toVideoMatch() {
                if (mListener != null)
                    mListener.toVideoMatch();
            }

            @Override
            public void toVoiceMatch() {
                if (mListener != null)
                    mListener.toVoiceMatch();
            }

            @Override
            public void toLevel() {
                if (mListener != null)
                    mListener.toLevel();
            }

            @Override
            public void tosViolationView() {
                if (mListener != null)
                    mListener.tosViolationView();
            }

            @Override
            public void toVipView() {
                if (mListener != null)
                    mListener.toVipView();
            }

            @Override
            public void toWechatView() {
                if (mListener != null)
                    mListener.toWechatView();
            }

            @Override
            public void toWechatSet() {
                if (mListener != null)
                    mListener.toWechatSet();
            }

            @Override
            public void toVerifyCenter() {
                if (mListener != null)
                    mListener.toVerifyCenter();
            }

            @Override
            public void toRealPerson() {
                if (mListener != null)
                    mListener.toRealPerson();
            }

            @Override
            public void toTaskCenter() {
                if (mListener != null)
                    mListener.toTaskCenter();
            }

            @Override
            public void toTask(int taskId) {
                if (mListener != null)
                    mListener.toTask(taskId);
            }

            @Override
            public void toVoiceIdentifyRecord() {
                if (mListener != null)
                    mListener.toVoiceIdentifyRecord();
            }

            // The link supplies no user id here, unlike the other id-taking callbacks. It is
            // derived from the messageInfo captured by this anonymous class, evaluated when the
            // link is tapped.
            @Override
            public void toRecharge() {
                if (mListener != null) {
                    // user id of the conversation partner, if the message carries one
                    Long userId = messageInfo.getTimMessage() != null
                            && !TextUtils.isEmpty(messageInfo.getTimMessage().getUserID())
                            ? Long.valueOf(IDConverterUtil.getUserIdByIMId(messageInfo.getTimMessage().getUserID()))
                            : null;
                    // Example: a message with no TIM message, or with an empty user ID, yields
                    // toRecharge(null); a non-empty ID is passed after conversion by
                    // IDConverterUtil.
                    mListener.toRecharge(userId);
                }
            }

            @Override
            public void toWeb(String url,String title) {
                if (mListener != null)
                    mListener.toWeb(url,title);
            }

            @Override
            public void toExternalWeb(String url) {
                if (mListener != null)
                    mListener.toExternalWeb(url);
            }

            @Override
            public void toEditInfo() {
                if (mListener != null)
                    mListener.toEditInfo();
            }

            @Override
            public void toUserHome(long userId) {
                if (mListener != null)
                    mListener.toUserHome(userId);
            }

            @Override
            public void toPrivateChat(long userId) {
                if (mListener != null)
                    mListener.toPrivateChat(userId);
            }

            @Override
            public void toVisitor() {
                if (mListener != null)
                    mListener.toVisitor();
            }
        });
        holder.addMessageContentViewByItem(contentView);
        return true;
    }

    @Override
    public int getMsgType() {
        return 100012;
    }

    @Override
    public SystemTipRichTextViewHolder createViewHolder(ViewGroup parent) {
        return new SystemTipRichTextViewHolder(createView(parent));
    }

    @Override
    public SystemTipRichTextMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveSystemTip(message);
    }

}
