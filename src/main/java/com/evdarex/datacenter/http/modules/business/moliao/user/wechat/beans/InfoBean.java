package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class InfoBean {
    private String wechat;
    private String auditWechat;
    private Long price;

    public String getWechat() {
        return wechat;
    }

    public String getAuditWechat() {
        return auditWechat;
    }

    public Long getPrice() {
        return price;
    }
}
