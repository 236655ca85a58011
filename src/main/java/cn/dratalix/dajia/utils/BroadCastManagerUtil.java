/*
 * Routes register, unregister and send through the LocalBroadcastManager of the application
 * context, so broadcasts stay inside this process and every caller shares one instance.
 */
package cn.dratalix.dajia.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.dratalix.dajia.app.App;

/**
 * 应用内广播（LocalBroadcastManager）
 */
public class BroadCastManagerUtil {

    public static void registerBroadCast(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Takes the same receiver object that was passed to registerBroadCast.
     */
    public static void unRegisterBroadCast(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    public static void sendBroadCast(Intent intent) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }
}
