// Stand-in for the Alipay SDK (com.alipay.sdk), which hands an order to the Alipay app or its web
// cashier. No payment can be made here: payV2 answers at once that the order was not paid, with
// Alipay's "cancelled by the user" status 6001.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
