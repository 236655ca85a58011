/*
 * Holds an order result for either payment channel, and payType decides which fields a caller
 * should read: payResult alone, or the seven fields from appId to sign.
 */
package cn.dratalix.dajia.entity;

/**
 * 下单结果：payType 1 支付宝（payResult 为订单串），2 微信（其余字段）
 */
public class PayResultEntity {
    private int payType;
    private String payResult;
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * package is a reserved word in Java, so it cannot be used as a field name.
     */
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public int getPayType() {
        return payType;
    }

    public String getPayResult() {
        return payResult;
    }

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

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
