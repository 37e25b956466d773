/*
 * Mutable event with a boxed charge flag. The no-argument constructor sets it to false, while the
 * other constructor may store null.
 */
package com.evdarex.datacenter.event;

public class NeedCertifyEvent {
    private Boolean charge;

    public NeedCertifyEvent(Boolean charge){
        this.charge = charge;
    }

    public Boolean getCharge() {
        return charge;
    }

    public void setCharge(Boolean charge) {
        this.charge = charge;
    }

    public NeedCertifyEvent() {
        this.charge = false;
    }
}
