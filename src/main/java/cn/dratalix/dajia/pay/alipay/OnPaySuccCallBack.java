/*
 * Lets a caller learn that a payment finished and whether WEIXPAY or ALIPAY was used.
 */
package cn.dratalix.dajia.pay.alipay;

public interface OnPaySuccCallBack {
	public static enum PayMethod{
		WEIXPAY,
		ALIPAY
	}
	public void onPayedCallback(PayMethod payMethod);
}
