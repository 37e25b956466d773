package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class IsFocusBean {
    private FocusBean[] focuses;

    public FocusBean[] getFocuses() {
        return focuses;
    }

    public static class FocusBean {
        private long userId;
        private boolean isFocus;

        public long getUserId() {
            return userId;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
