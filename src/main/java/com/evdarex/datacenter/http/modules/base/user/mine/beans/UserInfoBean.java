package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class UserInfoBean {
    private long userId;
    private String chatNo;
    private String account;
    private String phone;
    private boolean setPassword;
    private boolean bindWechat;
    private boolean bindQQ;
    private String bindWebo;
    private boolean canModifyAccount;
    private int gender;

    public long getUserId() {
        return userId;
    }

    public String getChatNo() {
        return chatNo;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getSetPassword() {
        return setPassword;
    }

    public boolean getBindWechat() {
        return bindWechat;
    }

    public boolean getBindQQ() {
        return bindQQ;
    }

    public String getBindWebo() {
        return bindWebo;
    }

    public boolean getCanModifyAccount() {
        return canModifyAccount;
    }

    public int getGender() {
        return gender;
    }
}
