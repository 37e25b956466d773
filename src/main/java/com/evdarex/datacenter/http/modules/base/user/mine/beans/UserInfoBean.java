package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserInfoBean extends com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean.UserInfoBean {
    private String account;
    private String phone;
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWebo;
    private boolean canModifyAccount;
    private boolean setPassword;

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getBindWechat() {
        return bindWechat;
    }

    public boolean getBindQQ() {
        return bindQQ;
    }

    public boolean getBindWebo() {
        return bindWebo;
    }

    public boolean getCanModifyAccount() {
        return canModifyAccount;
    }

    public boolean getSetPassword() {
        return setPassword;
    }
}
