package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class TemplatesBean {
    private TemplateBean[] templates;

    public TemplateBean[] getTemplates() {
        return templates;
    }

    public static class TemplateBean {
    }
}
