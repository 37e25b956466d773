package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One reminder of the server's cozy notice: a title, its paragraphs, and how many seconds the
 * confirm button stays locked.
 */
@Keep
public class SysCozyNoticeNotify {
    private String title;
    private List<String> content;
    private int popupDuration;

    public List<String> getContent() {
        return content;
    }

    public int getPopupDuration() {
        return popupDuration;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setPopupDuration(int popupDuration) {
        this.popupDuration = popupDuration;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
