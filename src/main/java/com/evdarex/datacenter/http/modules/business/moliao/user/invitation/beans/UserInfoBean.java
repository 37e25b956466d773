package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class UserInfoBean {
    private String code;
    private boolean needBind;

    public String getCode() {
        return code;
    }

    public boolean getNeedBind() {
        return needBind;
    }
}
