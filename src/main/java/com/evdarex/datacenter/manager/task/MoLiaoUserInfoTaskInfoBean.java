package com.evdarex.datacenter.manager.task;

import java.util.Objects;

/**
 * One profile task: its type, the text shown for it (title and reward) and whether it is done.
 * Two beans with the same values are equal, so an unchanged task list is not announced again.
 */
public class MoLiaoUserInfoTaskInfoBean {
    private int type;
    private String content;
    private boolean complete;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MoLiaoUserInfoTaskInfoBean that = (MoLiaoUserInfoTaskInfoBean) o;
        return type == that.type && complete == that.complete && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, content, complete);
    }
}
