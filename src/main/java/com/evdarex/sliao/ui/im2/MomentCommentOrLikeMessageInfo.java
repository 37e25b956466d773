/*
 * Holds one moment comment-or-like chat item, with its sender, moment payload and tip text all
 * fixed at construction; MomentCommentOrLikeHelper creates it and later reads it when binding the
 * card.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;

public class MomentCommentOrLikeMessageInfo extends MessageInfo {
    private final MoLiaoIMMomentBaseInfo content;
    private final TUser from;
    private final String tipMessage;
    public MomentCommentOrLikeMessageInfo(TUser from, MoLiaoIMMomentBaseInfo content, String tipMessage) {
        // Uses the same value that MomentCommentOrLikeHelper.getMsgType returns, which ties this
        // info to that helper.
        setMsgType(100010);
        this.from = from;
        this.content = content;
        this.tipMessage = tipMessage;
    }

    public MoLiaoIMMomentBaseInfo getContent() {
        return content;
    }

    public TUser getFrom() {
        return from;
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
