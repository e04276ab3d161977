/*
 * Stand-in for the Alipay SDK's payment (a billing service, not served): it answers unpaid
 * (resultStatus 6001, cancelled) unless a test's own call has set nextResult to "9000" (paid) for
 * the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by a test: the answer to the next payment, then back to unpaid. */
    public static volatile String nextResult;

    /**
     * Ignored here, unlike Alipay's SDK, which pays through this activity.
     */
    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = nextResult != null ? nextResult : "6001";
        nextResult = null;
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
