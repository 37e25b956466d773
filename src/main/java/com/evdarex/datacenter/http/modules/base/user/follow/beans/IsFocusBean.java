package com.evdarex.datacenter.http.modules.base.user.follow.beans;

import java.util.List;

public class IsFocusBean {
    private List<FocusBean> focuses;

    public List<FocusBean> getFocuses() {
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
