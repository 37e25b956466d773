/*
 * Carries the result of a WeChat view check: an int status plus three nested parts, each
 * describing one outcome. The constant names pair each status with one field (not set, not
 * purchased, purchased), so a reader checks status and then reads the matching part. Nothing in
 * the class links status to the fields, and any of the three parts stays null unless its setter is
 * called.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ViewBean {

    /**
     * SOURCE retention only: lint can flag bad values, but setStatus is unannotated and accepts
     * any int.
     */
    @IntDef({
            STATUS_NOT_SET,
            STATUS_NOT_PURCHASED,
            STATUS_PURCHASED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int STATUS_NOT_SET = 0;
    public static final int STATUS_NOT_PURCHASED = 1;
    public static final int STATUS_PURCHASED = 2;

    /**
     * All three nested parts default to null. Only their setters assign them.
     */
    private NotPurchasedBean notPurchased;
    private NotSetBean notSet;
    private PurchasedBean purchased;
    /**
     * Defaults to 0, which equals STATUS_NOT_SET, when never set.
     */
    private int status;

    public NotPurchasedBean getNotPurchased() {
        return notPurchased;
    }

    public NotSetBean getNotSet() {
        return notSet;
    }

    public PurchasedBean getPurchased() {
        return purchased;
    }

    public int getStatus() {
        return status;
    }

    public void setNotPurchased(NotPurchasedBean notPurchased) {
        this.notPurchased = notPurchased;
    }

    public void setNotSet(NotSetBean notSet) {
        this.notSet = notSet;
    }

    public void setPurchased(PurchasedBean purchased) {
        this.purchased = purchased;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unset fields default to false and 0. price is a long, while interactionTime and videoTime
     * are ints.
     */
    @Keep
    public static class NotPurchasedBean {
        private boolean canBuy;
        private int interactionTime;
        private long price;
        private int videoTime;

        public int getInteractionTime() {
            return interactionTime;
        }

        public long getPrice() {
            return price;
        }

        public int getVideoTime() {
            return videoTime;
        }

        public boolean isCanBuy() {
            return canBuy;
        }

        public void setCanBuy(boolean canBuy) {
            this.canBuy = canBuy;
        }

        public void setInteractionTime(int interactionTime) {
            this.interactionTime = interactionTime;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public void setVideoTime(int videoTime) {
            this.videoTime = videoTime;
        }
    }

    /**
     * Field and getter both use the name isInvite, while the setter is setInvite. JavaBeans-style
     * introspection derives the property name "invite" from these accessors.
     */
    @Keep
    public static class NotSetBean {
        private boolean isInvite;

        public boolean isInvite() {
            return isInvite;
        }

        public void setInvite(boolean invite) {
            isInvite = invite;
        }
    }

    /**
     * wechat stays null until set, and canComplaint defaults to false.
     */
    @Keep
    public static class PurchasedBean {
        private boolean canComplaint;
        private String wechat;

        public String getWechat() {
            return wechat;
        }

        public boolean isCanComplaint() {
            return canComplaint;
        }

        public void setCanComplaint(boolean canComplaint) {
            this.canComplaint = canComplaint;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }
    }
}
