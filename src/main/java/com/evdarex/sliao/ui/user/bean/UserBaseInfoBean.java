package com.evdarex.sliao.ui.user.bean;

/**
 * One row of the basic info list on the user data page: a title and its value.
 */
public class UserBaseInfoBean {
    private String title;
    private String context;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
