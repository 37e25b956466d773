package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import java.util.List;

public class ExtendBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String province;
        private String city;
        private String hometown;
        private long[] attributes;
        private List<String> tags;

        public long getUserId() {
            return userId;
        }

        public TUserExtendInfo toExtendInfo() {
            TUserExtendInfo info = new TUserExtendInfo();
            info.setUserId(userId);
            info.setProvince(province);
            info.setCity(city);
            info.setHometown(hometown);
            info.setAttributes(attributes);
            info.setTags(tags);
            return info;
        }
    }
}
