/*
 * Runs a repeating check on a main-thread Handler: each run, if the user is logged in, it asks for
 * the unread count and for new push messages, then schedules itself again. The unread count goes
 * out as an in-app broadcast under key_content; each pushed message becomes a system notification.
 * Creating the service starts the loop, and destroying it removes the pending run.
 */
package cn.dratalix.dajia.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Message;
import cn.dratalix.dajia.entity.NewsEntity;
import cn.dratalix.dajia.request.MessageRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/**
 * 轮询服务：登录后每分钟查询未读消息数和新推送消息
 */
public class PollingService extends Service {

    /**
     * 60 * 1000 = 60000 ms between runs.
     */
    private static final long INTERVAL = 60 * 1000;

    /**
     * Created without a Looper argument, so it binds to the thread constructing the service, the
     * main thread, and runs poll there.
     */
    private final Handler handler = new Handler();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (UserUtil.checkLogin(PollingService.this)) {
                requestNoViewCount();
                requestPushNews();
            }
            // Rescheduled even when logged out, so polling resumes by itself once the user logs
            // in.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started again while running only calls onStartCommand, so there is one loop
        poll.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the pending run would keep firing after the service is gone.
        handler.removeCallbacks(poll);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound; returning null refuses binding.
        return null;
    }

    private void requestNoViewCount() {
        MessageRequest.requestNoViewCount(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (parser.isSusccess()) {
                    BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.message_tip")
                            .putExtra("key_content", parser.getResponseObject().optInt("noViewCount")));
                }
            }
        });
    }

    private void requestPushNews() {
        MessageRequest.requestPushNewsList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                NewsEntity news = (NewsEntity) parser.getTargetObject();
                if (parser.isSusccess() && news != null && news.getNewsList() != null) {
                    for (Message message : news.getNewsList()) {
                        showNotification(message);
                    }
                }
            }
        });
    }

    /**
     * A tap opens the messages tab of MainActivity.
     */
    private void showNotification(Message message) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent whose extras are replaced by the latest.
        PendingIntent intent = PendingIntent.getActivity(this, 0, JumpUtil.getIntentMain(this, 2), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes it on tap; the notification id is the hash of the message id, so a
        // repeated message replaces its earlier notification instead of stacking.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message.getTitle())
                .setContentIntent(intent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(message.getId().hashCode(), builder.build());
    }
}
