package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class InfoBean {
    private String wechat;
    private Double price;
    private Long auditWechat;

    public String getWechat() {
        return wechat;
    }

    public Double getPrice() {
        return price;
    }

    public Long getAuditWechat() {
        return auditWechat;
    }
}
