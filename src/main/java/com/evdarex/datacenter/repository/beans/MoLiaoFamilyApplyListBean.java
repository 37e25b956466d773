package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * A page of applications to join the family.
 */
public class MoLiaoFamilyApplyListBean {
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * One application; user is null when the applicant's info could not be loaded.
     */
    public static class ItemBean {
        private long id;
        private TUser user;
        private String content;
        private long time;
        private int state;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public int getState() {
            return state;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
