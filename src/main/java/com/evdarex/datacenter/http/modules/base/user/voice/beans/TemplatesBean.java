package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class TemplatesBean {
    private String[] templates;

    public String[] getTemplates() {
        return templates;
    }
}
