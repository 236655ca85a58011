/*
 * Registers this app with WeChat each time the receiver gets a broadcast, by creating a WeChat API
 * handle for the context with no app id and then registering a fixed app id string.
 */
package cn.dratalix.dajia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 将该app注册到微信  
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);  
  
        // 将应用的ID注册到微信  
        msgApi.registerApp("YOUR_WECHAT_APP_ID");  
	}

}
