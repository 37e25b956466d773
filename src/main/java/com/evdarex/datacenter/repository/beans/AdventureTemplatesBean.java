/*
 * Holds two lists of the same TemplatesBean.TemplateBean type under the names adventureTemplates
 * and realVoiceTemplates, with getters and setters only.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

import java.util.List;

public class AdventureTemplatesBean {
    private List<TemplatesBean.TemplateBean> adventureTemplates;
    private List<TemplatesBean.TemplateBean> realVoiceTemplates;

    /**
     * Either list is null until its setter runs, and each getter hands back the stored list, not a
     * copy.
     */
    public List<TemplatesBean.TemplateBean> getAdventureTemplates() {
        return adventureTemplates;
    }

    public void setAdventureTemplates(List<TemplatesBean.TemplateBean> adventureTemplates) {
        this.adventureTemplates = adventureTemplates;
    }

    public List<TemplatesBean.TemplateBean> getRealVoiceTemplates() {
        return realVoiceTemplates;
    }

    public void setRealVoiceTemplates(List<TemplatesBean.TemplateBean> realVoiceTemplates) {
        this.realVoiceTemplates = realVoiceTemplates;
    }
}
