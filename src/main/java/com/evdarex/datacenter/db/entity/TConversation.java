package com.evdarex.datacenter.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Local settings of one conversation, keyed by its conversation id.
 */
@Entity(tableName = "conversation")
public class TConversation {
    @PrimaryKey
    @NonNull
    private String conversationId = "";
    private boolean isVideoTipClosed;

    public TConversation() {
    }

    @Ignore
    public TConversation(@NonNull String conversationId, boolean isVideoTipClosed) {
        this.conversationId = conversationId;
        this.isVideoTipClosed = isVideoTipClosed;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isVideoTipClosed() {
        return isVideoTipClosed;
    }

    public void setVideoTipClosed(boolean videoTipClosed) {
        isVideoTipClosed = videoTipClosed;
    }
}
