/*
 * Mutable holder that sorts MoLiaoConversation items into four separate lists, each written by its
 * setter and read back by the matching getter. The lists are stored and returned by reference, so
 * changing a returned list changes this holder's state. Nothing here sorts, filters or copies
 * them.
 */
package com.evdarex.datacenter.manager.beans;

import com.evdarex.datacenter.repository.beans.MoLiaoConversation;

import java.util.List;

public class ConvertConversations {

    /**
     * Leaves all four lists null, so a caller must set a list before reading it or must handle a
     * null return.
     */
    public ConvertConversations() {
    }

    /**
     * 新消息
     */
    private List<MoLiaoConversation> conversations;
    /**
     * 打闪的消息
     */
    private List<MoLiaoConversation> daShanConversations;
    /**
     * 招呼的消息
     */
    private List<MoLiaoConversation> greetConversations;
    /**
     * 亲密度提升的消息
     */
    private List<MoLiaoConversation> intimacyConversations;

    public List<MoLiaoConversation> getConversations() {
        return conversations;
    }

    public List<MoLiaoConversation> getDaShanConversations() {
        return daShanConversations;
    }

    public List<MoLiaoConversation> getGreetConversations() {
        return greetConversations;
    }

    public List<MoLiaoConversation> getIntimacyConversations() {
        return intimacyConversations;
    }

    public void setConversations(List<MoLiaoConversation> conversations) {
        this.conversations = conversations;
    }

    public void setDaShanConversations(List<MoLiaoConversation> daShanConversations) {
        this.daShanConversations = daShanConversations;
    }

    public void setGreetConversations(List<MoLiaoConversation> greetConversations) {
        this.greetConversations = greetConversations;
    }

    public void setIntimacyConversations(List<MoLiaoConversation> intimacyConversations) {
        this.intimacyConversations = intimacyConversations;
    }
}
