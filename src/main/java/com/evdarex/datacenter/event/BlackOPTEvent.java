/*
 * Mutable, serializable bean for an event with a timestamp, an Integer type and a nested data
 * block naming an operator, a target id and its own type. Every field is boxed and stays null
 * until its setter runs.
 */
package com.evdarex.datacenter.event;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops shrinking tools from removing or renaming this class, so its field names survive for
 * code that reads them reflectively.
 */
@Keep
public class BlackOPTEvent implements Serializable {
    private BlackOPTEventData data;

    private Long time;

    private Integer type;

    public BlackOPTEventData getData() {
        return data;
    }

    public Long getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public void setData(BlackOPTEventData data) {
        this.data = data;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Payload block whose type field is separate from the outer event's type.
     */
    public static class BlackOPTEventData{
        private Long operator;
        private Long targetId;
        private Integer type;

        public Long getOperator() {
            return operator;
        }

        public Long getTargetId() {
            return targetId;
        }

        public Integer getType() {
            return type;
        }

        public void setOperator(Long operator) {
            this.operator = operator;
        }

        public void setTargetId(Long targetId) {
            this.targetId = targetId;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
}
