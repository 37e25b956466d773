package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

/**
 * A page of the likes of a moment.
 */
public class MomentLikeListBean {
    private List<LikeBean> likes;

    public List<LikeBean> getLikes() {
        return likes;
    }

    public void setLikes(List<LikeBean> likes) {
        this.likes = likes;
    }

    public static class LikeBean {
        private long id;
        private TUser user;
        private long time;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public long getTime() {
            return time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
