package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TConversation;

public interface ConversationDao extends BaseDao<TConversation> {
    /**
     * Null when no row has this id.
     */
    TConversation selectById(String conversationId);
}
