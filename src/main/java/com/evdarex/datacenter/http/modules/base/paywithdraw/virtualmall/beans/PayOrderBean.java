package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class PayOrderBean {
    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo() {
        return payInfo;
    }

    public static class PayInfoBean {
        private long orderId;
        private String data;
        private int type;

        public long getOrderId() {
            return orderId;
        }

        public String getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public static class WeChatPayBean {
            private String appId;
            private String partnerId;
            private String prepayId;
            private String packageValue;
            private String nonceStr;
            private String timestamp;
            private String sign;

            public String getAppId() {
                return appId;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
