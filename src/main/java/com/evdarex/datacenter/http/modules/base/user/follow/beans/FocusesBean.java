package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusesBean {
    private FocusBean[] focuses;

    public FocusBean[] getFocuses() {
        return focuses;
    }

    public static class FocusBean {
    }
}
