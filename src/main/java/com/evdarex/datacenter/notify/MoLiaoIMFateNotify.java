package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoIMFateNotify extends BaseNotify<MoLiaoIMFateNotify.MoLiaoIMFateData> {
    @Keep
    public static class MoLiaoIMFateData {
        private boolean userDetailTaskCompleted;

        public boolean isUserDetailTaskCompleted() {
            return userDetailTaskCompleted;
        }

        public void setUserDetailTaskCompleted(boolean userDetailTaskCompleted) {
            this.userDetailTaskCompleted = userDetailTaskCompleted;
        }
    }
}
