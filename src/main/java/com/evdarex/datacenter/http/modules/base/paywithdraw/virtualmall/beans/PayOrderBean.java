package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class PayOrderBean {
    private com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean.PayInfoBean payInfo;

    public com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean.PayInfoBean getPayInfo() {
        return payInfo;
    }

    public static class PayInfoBean {
        private String data;
        private int type;
        private long orderId;

        public String getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public long getOrderId() {
            return orderId;
        }

        public static class WeChatPayBean {
            private long appId;
            private long partnerId;
            private long prepayId;
            private String packageValue;
            private String nonceStr;
            private long timestamp;
            private String sign;

            public long getAppId() {
                return appId;
            }

            public long getPartnerId() {
                return partnerId;
            }

            public long getPrepayId() {
                return prepayId;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public String getNonceStr() {
                return nonceStr;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
