/*
 * Robolectric tests of the messages tab and PollingService. messagesTab builds MainActivity on tab
 * 2 into main, which badge and unread then read. badge returns the badge text, or empty when
 * hidden. unread needs a row's dot and its dark title colour. The tests cover reading, deleting
 * and paging with the badge count, loading at login, and a service started at boot that posts
 * notifications and message_tip broadcasts until destroyed. List, pull and broadcast helpers come
 * from MineTest.
 */
package cn.dratalix.dajia;

import static cn.dratalix.dajia.MineTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cn.dratalix.dajia.activity.WebViewActivity;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.service.PollingService;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The messages tab with its badge, and the polling service with its notifications. */
public class MessageTest extends AppTestBase {

    private MainActivity main;
    /**
     * The application context, used for intents, broadcasts and the notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void messagesTab() {
        // Each call replaces main with a new activity opened on tab index 2.
        main = Robolectric.buildActivity(MainActivity.class, JumpUtil.getIntentMain(app, 2)).setup().get();
    }

    private String badge() {
        TextView count = (TextView) main.findViewById(R.id.tv_message_count);
        // A hidden badge reads as empty, so a zero count and no count look the same here.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Unread rows have the dot and dark text, read ones grey text and no dot. */
    private boolean unread(int position) {
        View row = MineTest.list(main).findViewHolderForAdapterPosition(position).itemView;
        // Both must hold: a row with the dot but grey title text counts as read.
        return row.findViewById(R.id.v_dot).getVisibility() == View.VISIBLE && ((TextView) row.findViewById(R.id.tv_title))
                .getCurrentTextColor() == main.getResources().getColor(R.color.color_text_33);
    }

    @Test
    public void messagesReadDeleteMoreAndBadge() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        messagesTab();
        // Twelve unread messages, ten on the first page, newest first with m12 at the top.
        waitFor(() -> ids(main).size() == 10 && "12".equals(badge()));
        assertTrue(unread(0) && unread(1));
        MineTest.list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Within 100 ms of the click, row 0 shows as read while row 1 stays unread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(!unread(0) && unread(1));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("m12 新版本发布 v1/news", page.getStringExtra("key_content") + " "
                + page.getStringExtra("key_title") + " " + page.getStringExtra("key_url"));
        // the message page marks it read on the server: a pull reloads it read and the badge drops
        WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webview);
        // The message page counts as loaded once loadDataWithBaseURL has been called on its
        // WebView.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        MineTest.pull((PtrFrameLayout) main.findViewById(R.id.ptr_frame), () -> "11".equals(badge()));
        assertTrue(!unread(0) && unread(1));
        // Loads page two to reach all 12, then swipe-deletes the top row, which is m12.
        assertEquals("m12", MineTest.loadMoreThenDeleteFirst(main, 12));
        waitFor(() -> ids(main).size() == 11);
        assertFalse(ids(main).contains("m12"));
        messagesTab();
        // A fresh tab loads again and shows 10 rows without m12, so the deletion persisted.
        waitFor(() -> ids(main).size() == 10 && !ids(main).contains("m12"));
    }

    /** On a tall screen the first page fits: the next one loads at once and is added to it. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void fullPageThatFitsLoadsTheNext() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        messagesTab();
        // 12 ids: the first page's 10 plus the second page's 2, with m12 still first.
        waitFor(() -> ids(main).size() == 12);
        assertEquals("m12", ids(main).get(0));
    }

    @Test
    public void loadsAtLoginShowsEmptyTipAndHidesZeroBadge() throws Exception {
        messagesTab();
        // While logged out, the tab loads nothing in 300 ms.
        idleFor(300);
        assertTrue(ids(main).isEmpty());
        registerAndLogin(newMobile(), "pass123");
        // Deletes all 12 messages, m01 to m12, so the reload after login is empty.
        MineTest.each("m", 12, (id, cb) -> VideoRequest.requestDeleteAction("v1/deleteNews", id, cb));
        // The badge takes its count straight from the broadcast's key_content, 3 here.
        MineTest.send(new Intent("com.iwrsmed.everset.message_tip").putExtra("key_content", 3));
        assertEquals("3", badge());
        MineTest.send(new Intent("com.iwrsmed.everset.login_success"));
        // After login_success the reload shows the empty tip, and its zero count hides the badge.
        waitFor(() -> textOf(main.findViewById(R.id.empty_view)).contains("暂时没有任何消息") && badge().isEmpty());
    }

    @Test
    public void pollingFromBootNotifiesOnceAndStops() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast, and its receiver starts PollingService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), started.getComponent().getClassName());
        final List<Integer> tips = new ArrayList<>();
        // Records the count carried by each message_tip broadcast.
        BroadCastManagerUtil.registerBroadCast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tips.add(intent.getIntExtra("key_content", -1));
            }
        }, new IntentFilter("com.iwrsmed.everset.message_tip"));
        // Creating the service from the started intent begins polling.
        ServiceController<PollingService> service = Robolectric.buildService(PollingService.class, started).create();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first poll posts one notification per unread message (12) and one tip carrying 12.
        waitFor(() -> shadowOf(nm).size() == 12 && tips.equals(Arrays.asList(12)));
        // a minute later it polls again; pushed messages are not notified twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> tips.size() == 2);
        // stopped (logout), it polls no more
        service.destroy();
        // Another 60 s plus a further second of idling must bring no new tip or notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleFor(1000);
        assertTrue(tips.size() == 2 && shadowOf(nm).size() == 12);
        // a tap on a notification opens the messages tab
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // The notification's intent starts an activity; MainActivity built from it must show tab
        // 2.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // WeChat's refresh broadcast makes AppRegister register the app with the SDK
        ShadowLog.clear();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("register app"));
    }
}
