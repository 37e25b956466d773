// Stand-in for the Tencent IM SDK (imsdk-plus): in-process implementation for this app.
package com.tencent.imsdk.v2;

public class V2TIMConversationListFilter {
    private int conversationType;
    private int count = 100;
    private long nextSeq;

    /**
     * V2TIMConversation.V2TIM_C2C or V2TIM_GROUP; 0 takes both.
     */
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public long getNextSeq() {
        return nextSeq;
    }
}
