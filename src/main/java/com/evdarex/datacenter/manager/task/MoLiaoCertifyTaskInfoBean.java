/*
 * Holds two certification tasks, each a TaskBean that carries only a content string. Both stay
 * null until set.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoCertifyTaskInfoBean {


    /**
     * content : Old vip_certify
     */

    private TaskBean realNameCertify;
    /**
     * content : Old person_audit
     */

    private TaskBean realPersonCertify;

    public TaskBean getRealNameCertify() {
        return realNameCertify;
    }

    public TaskBean getRealPersonCertify() {
        return realPersonCertify;
    }

    public void setRealNameCertify(TaskBean realNameCertify) {
        this.realNameCertify = realNameCertify;
    }

    public void setRealPersonCertify(TaskBean realPersonCertify) {
        this.realPersonCertify = realPersonCertify;
    }

    /**
     * Static nested, so a TaskBean needs no enclosing MoLiaoCertifyTaskInfoBean and can be built
     * on its own.
     */
    public static class TaskBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
