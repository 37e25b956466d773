/*
 * Holds the list of payment channels that Api.getChannels decodes. Each channel carries display
 * names, type and pay-type strings, two QR code strings, minimum and maximum amounts, and optional
 * bank account details. These classes are plain holders and do not validate or convert anything.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

import androidx.annotation.Keep;

/**
 * Keeps the class and its members intact when the app is shrunk.
 */
@Keep
public class ChannelsBean {
    /**
     * Null until set, with no empty-array default.
     */
    private ChannelBean[] channels;

    public ChannelBean[] getChannels() {
        return channels;
    }

    public void setChannels(ChannelBean[] channels) {
        this.channels = channels;
    }

    @Keep
    public static class ChannelBean {
        /**
         * Separate from BankInfoBean's accountName; nothing here keeps the two in step.
         */
        private String accountName;
        /**
         * May be null when a channel carries no bank details.
         */
        private BankInfoBean bankInfo;
        private String channelName;
        /**
         * channelType and payType are kept as strings; nothing in this class maps them to the int
         * codes in Constants.
         */
        private String channelType;
        /**
         * gzhQrCode and qrCode are two independent strings; no logic here chooses between them.
         */
        private String gzhQrCode;
        private int id;
        /**
         * Both limits default to 0.0 when unset, and nothing here checks that minAmount is at most
         * maxAmount.
         */
        private double maxAmount;
        private double minAmount;
        private String payType;
        private String qrCode;

        public String getAccountName() {
            return accountName;
        }

        public BankInfoBean getBankInfo() {
            return bankInfo;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelType() {
            return channelType;
        }

        public String getGzhQrCode() {
            return gzhQrCode;
        }

        public int getId() {
            return id;
        }

        public double getMaxAmount() {
            return maxAmount;
        }

        public double getMinAmount() {
            return minAmount;
        }

        public String getPayType() {
            return payType;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setBankInfo(BankInfoBean bankInfo) {
            this.bankInfo = bankInfo;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public void setGzhQrCode(String gzhQrCode) {
            this.gzhQrCode = gzhQrCode;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMaxAmount(double maxAmount) {
            this.maxAmount = maxAmount;
        }

        public void setMinAmount(double minAmount) {
            this.minAmount = minAmount;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        /**
         * Static nested class, so it holds no reference to its enclosing ChannelBean.
         */
        @Keep
        public static class BankInfoBean {
            private String accountName;
            private String bankName;
            /**
             * Kept as a string, so leading zeros and long digit runs survive exactly as received.
             */
            private String cardNo;

            public String getAccountName() {
                return accountName;
            }

            public String getBankName() {
                return bankName;
            }

            public String getCardNo() {
                return cardNo;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }
        }
    }
}
