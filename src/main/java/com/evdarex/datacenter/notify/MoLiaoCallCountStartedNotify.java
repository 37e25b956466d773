/*
 * Carries the values handed over when a call's count starts: the call id, a recording role and
 * token, and audit settings made of an upload URL and two second-based integers.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class MoLiaoCallCountStartedNotify extends BaseNotify<MoLiaoCallCountStartedNotify.MoLiaoCallCountStartedData>{
    @Keep
    public static class MoLiaoCallCountStartedData {
        /**
         * This is a boxed Integer, unlike the primitive fields, so it is null when nothing sets
         * it. Unboxing it to an int without a null check throws a NullPointerException.
         */
        private Integer auditIntervalSec;
        /**
         * This field is boxed as well, so it can be null on its own even when auditIntervalSec has
         * a value.
         */
        private Integer auditStopAfterSec;
        private String auditUploadUrl;
        /**
         * As a primitive long, callId reads 0 until setCallId is called. It is never null.
         */
        private long callId;
        private int recordRole;
        private String recordToken;

        public Integer getAuditIntervalSec() {
            return auditIntervalSec;
        }

        public Integer getAuditStopAfterSec() {
            return auditStopAfterSec;
        }

        public String getAuditUploadUrl() {
            return auditUploadUrl;
        }

        public long getCallId() {
            return callId;
        }

        public int getRecordRole() {
            return recordRole;
        }

        public String getRecordToken() {
            return recordToken;
        }

        public void setAuditIntervalSec(Integer auditIntervalSec) {
            this.auditIntervalSec = auditIntervalSec;
        }

        public void setAuditStopAfterSec(Integer auditStopAfterSec) {
            this.auditStopAfterSec = auditStopAfterSec;
        }

        public void setAuditUploadUrl(String auditUploadUrl) {
            this.auditUploadUrl = auditUploadUrl;
        }

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public void setRecordRole(int recordRole) {
            this.recordRole = recordRole;
        }

        public void setRecordToken(String recordToken) {
            this.recordToken = recordToken;
        }
    }
}
