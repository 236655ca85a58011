/*
 * Starts PollingService for every broadcast this receiver gets, because it never checks the
 * intent's action or extras.
 */
package cn.dratalix.dajia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dratalix.dajia.service.PollingService;

public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, PollingService.class);
		context.startService(mIntent);
	}

}
