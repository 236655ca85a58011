/*
 * Splits the raw result string on semicolons and keeps the text inside resultStatus={...},
 * ignoring other items; e.g. resultStatus={9000};memo={} yields 9000.
 */
package cn.dratalix.dajia.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝返回串 resultStatus={...};memo={...};result={...} 的解析
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        // Null or empty input leaves resultStatus null, so getResultStatus returns null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    /**
     * 9000 成功，8000 处理中，其余为取消或失败
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
