/*
 * Holds the signed-in user's session data: a token, an optional family id and an Info snapshot of
 * account fields. Info is built from the http module's UserInfoBean through fromBean, which copies
 * each field once, so later changes to the bean are not reflected. @Keep tells the Android
 * shrinker to keep this class and its name.
 */
package com.evdarex.datacenter.proxy.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

@Keep
public final class SelfInfo {
    public static class Info {
        /**
         * Copies field by field into a fresh Info; a null bean throws NullPointerException on the
         * first getter call.
         */
        public static Info fromBean(UserInfoBean bean) {
            Info info = new Info();
            info.mUserId = bean.getUserId();
            info.mChatNo = bean.getChatNo();
            info.mAccount = bean.getAccount();
            info.mPhone = bean.getPhone();
            info.mSetPassword = bean.getSetPassword();
            info.mBindWechat = bean.getBindWechat();
            info.mBindQQ = bean.getBindQQ();
            info.mBindWeibo = bean.getBindWebo();
            info.mCanModifyAccount = bean.getCanModifyAccount();
            return info;
        }

        /**
         * These fields are package-private, and user id and chat number have no setter, so outside
         * this package they are filled only by fromBean.
         */
        long mUserId;
        String mChatNo;
        String mAccount;
        boolean mCanModifyAccount;
        String mPhone;
        boolean mSetPassword;
        boolean mBindWechat;
        boolean mBindQQ;
        boolean mBindWeibo;

        public String getAccount() {
            return mAccount;
        }

        public boolean getBindQQ() {
            return mBindQQ;
        }

        public boolean getBindWechat() {
            return mBindWechat;
        }

        public boolean getBindWeibo() {
            return mBindWeibo;
        }

        public boolean getCanModifyAccount() {
            return mCanModifyAccount;
        }

        public String getChatNo() {
            return mChatNo;
        }

        public String getPhone() {
            return mPhone;
        }

        public boolean getSetPassword() {
            return mSetPassword;
        }

        public long getUserId() {
            return mUserId;
        }


        public void setAccount(String account) {
            mAccount = account;
        }

        public void setBindQQ(boolean bindQQ) {
            mBindQQ = bindQQ;
        }

        public void setBindWechat(boolean bindWechat) {
            mBindWechat = bindWechat;
        }

        public void setBindWeibo(boolean bindWeibo) {
            mBindWeibo = bindWeibo;
        }

        public void setCanModifyAccount(boolean canModifyAccount) {
            mCanModifyAccount = canModifyAccount;
        }

        public void setPhone(String phone) {
            mPhone = phone;
        }

        public void setSetPassword(boolean setPassword) {
            mSetPassword = setPassword;
        }
    }
    private String mToken;
    /**
     * Boxed Long so it can be null when no family id has been set.
     */
    private Long familyId;  // 用户所在家族

    public Long getFamilyId() {
        return familyId;
    }

    /**
     * Starts null until setInfo is called, so callers of getInfo must handle null.
     */
    private Info mInfo;

    public Info getInfo() {
        return mInfo;
    }

    public String getToken() {
        return mToken;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setInfo(Info info) {
        mInfo = info;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
