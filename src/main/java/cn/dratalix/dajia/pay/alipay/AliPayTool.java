/*
 * Runs an Alipay PayTask on a worker thread and handles the result on the thread whose Looper
 * built mHandler. The constructor starts the payment at once, so the callback is passed in. The
 * worker posts the raw result string to mHandler, which parses it with PayResult and acts on its
 * status.
 */
package cn.dratalix.dajia.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.utils.ToastView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;

public class AliPayTool {
	/**
	 * Value of msg.what that marks a message as a pay result for handleMessage.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private Activity mActivity;
	private OnPaySuccCallBack mCallBack;
	public MaterialDialog progressDg;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				dismissPg();
				// The dialog is dismissed before the status is read, so a dialog shown for an
				// earlier pending status closes once a result arrives.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					mCallBack.onPayedCallback(OnPaySuccCallBack.PayMethod.ALIPAY);
					new ToastView("支付成功").showCenter();
				} else if(TextUtils.equals(resultStatus, "8000")){
					// 正在处理中
					showProgress();
				} else {
					// Any status other than 9000 or 8000 lands here and does not notify the
					// callback.
					new ToastView("支付取消").showCenter();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * 初始化支付宝支付
	 * @param activity
	 */
	public AliPayTool(Activity activity, String payInfo, OnPaySuccCallBack callBack){
		this.mActivity = activity;
		this.mCallBack = callBack;
		apliPay(payInfo);
	}
	
	/**
	 * 支付宝支付业务
	 * 
	 * @param paym
	 */
	public void apliPay(String paym) {
		final String payInfo = paym;
		// A null or empty payInfo starts no thread, so no message, toast or callback follows.
		if(!TextUtils.isEmpty(payInfo)){
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(mActivity);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 在新线程中调用支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
	
	/**
	 * 显示进度条
	 */
	public void showProgress() {
		if (mActivity != null) {
			if (progressDg != null && progressDg.isShowing()){
				progressDg.cancel();
			}
			// The dialog is built once and then reused on later calls.
			if (progressDg == null) {
				progressDg = new MaterialDialog.Builder(mActivity)
								.content(R.string.please_wait_pay)
								.progress(true, 0).cancelable(false)
								.progressIndeterminateStyle(false).build();
			}
			progressDg.show();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void dismissPg() {
		if (mActivity != null && progressDg != null
				&& progressDg.isShowing()) {
			progressDg.dismiss();
		}
	}
}
