package cn.dratalix.dajia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.android.volley.RequestQueue;

import cn.dratalix.dajia.entity.RegistToken;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.AES;
import cn.dratalix.dajia.utils.ConstantsNew;
import cn.dratalix.dajia.utils.UserUtil;
import stubs.server.DajiaServer;

/**
 * Base of the app's tests: the server stand-in runs in-process on a free localhost port that
 * ConstantsNew.BASE_URL is set to, and the main looper is idled while the app's requests come back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test class in the JVM.
     */
    protected static DajiaServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = DajiaServer.start(0);
        }
        // Set before the test's application starts, so its first requests reach the stand-in too
        ConstantsNew.BASE_URL = server.baseUrl();
    }

    @Before
    public void resetStaticState() {
        // UserUtil caches the preferences of an earlier test's application: start each test logged out
        UserUtil.mInfoUtil = null;
        // ButterKnife's click guard is static; a test that ends right after a click leaves it off.
        // The broadcast manager is static too: earlier tests' screens must not hear this test's broadcasts.
        try {
            // Field names are read by reflection. If a library renames one, every test fails here
            // with IllegalStateException.
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a new user on the server through the app's own requests (SMS code read from the
     * stand-in) and stores the tokens and phone as a login does. Returns the mobile number.
     */
    protected static String registerAndLogin(String mobile, String password) throws Exception {
        // An array so the anonymous callback can set the reply.
        final BaseParser[] reply = new BaseParser[1];
        ICallBack callBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                reply[0] = parser;
            }
        };
        AppRequest.requestSendCode(mobile, callBack);
        waitFor(() -> reply[0] != null);
        // Cleared so the next wait ends on the registration reply, not the code reply.
        reply[0] = null;
        String token = "{\"code\":\"" + server.lastSmsCode(mobile) + "\",\"mobile\":\"" + mobile
                + "\",\"password\":\"" + password + "\"}";
        AppRequest.requestRegist(AES.encryptAES(token, UserUtil.getDeviceId()), callBack);
        waitFor(() -> reply[0] != null);
        // Assumes the registration succeeded. Any other reply fails here with a cast or null
        // error.
        RegistToken registToken = (RegistToken) reply[0].getTargetObject();
        UserUtil.setAccessToken(registToken.getAccessToken());
        UserUtil.setSignToken(registToken.getSignToken());
        UserUtil.setUserAcc(mobile);
        return mobile;
    }

    /** A phone number no other test has used. */
    protected static String newMobile() {
        // Example: 123456789012 µs gives 56789012, so the number is 13956789012. Values repeat
        // every 100 s, and two calls in the same microsecond get the same number.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Runs the main looper until the condition holds (10 s at most); the clock stands still. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit. The looper's clock does not move, so delayed tasks never come due
        // here.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            runQueuedTasks();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Runs what the main looper holds now, 50 tasks at most: idle() would spin forever on a
     * scroller that posts itself until done (pull to refresh) while the clock stands still.
     */
    protected static void runQueuedTasks() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 50 keeps a task that keeps posting itself from looping forever.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Like waitFor, but the main looper's clock moves on 10 ms a step as on a device, so postDelayed,
     * animations and scrollers that post themselves until done (pull to refresh) run; idle() alone
     * would spin on such a scroller forever.
     */
    protected static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            runQueuedTasks();
            if (condition.call()) {
                return;
            }
            // Moves the looper's clock so delayed posts and animation frames come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        throw new AssertionError("condition not reached");
    }

    /** A copy of the requests sent and not yet answered and handled (Volley's own set). */
    protected static Set<Object> unanswered() throws Exception {
        // Volley's private field. A rename in Volley throws NoSuchFieldException here.
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> sent = (Set<?>) field.get(HttpUtil.getRequestQueue());
        // Volley's threads change the set while holding its lock, so the copy is taken under that
        // lock.
        synchronized (sent) {
            return new HashSet<>(sent);
        }
    }

    /** Runs the main looper until each request sent after `before` (from unanswered()) is answered and handled. */
    protected static void waitForAnswers(Set<Object> before) throws Exception {
        // Requests already open in before may still be open. Only ones sent since must be gone.
        waitFor(() -> before.containsAll(unanswered()));
    }

    /** A base URL on this machine where nothing listens: its requests fail at once. */
    protected static String closedUrl() throws Exception {
        // The port is free while bound, then closed on return, so nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /** Lets queued requests finish for a while. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runQueuedTasks();
            Thread.sleep(20);
        }
    }

    /** All visible text under the view, one string. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE views, and everything under them, add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
