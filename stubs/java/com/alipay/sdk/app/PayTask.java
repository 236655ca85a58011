package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing). No Alipay client or payment gateway exists here, so
 * pay() always answers unpaid: resultStatus 6001 (用户中途取消), in Alipay's raw result shape
 * {@code resultStatus={6001};memo={...};result={}}. A test may set the status of the next answer
 * through setNextResultStatus (used once, then back to 6001).
 */
public class PayTask {

    private static String sNextResultStatus;

    /**
     * The activity is never used here, unlike Alipay's PayTask, which opens its pay page with it.
     */
    public PayTask(Activity activity) {
    }

    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = sNextResultStatus == null ? "6001" : sNextResultStatus;
        sNextResultStatus = null;
        return status;
    }

    /** 在子线程调用；立即返回结果。 */
    public String pay(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored, while Alipay sends orderInfo to its gateway.
        String status = takeResultStatus();
        String memo = "6001".equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
