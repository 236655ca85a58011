package cn.dratalix.dajia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.dratalix.dajia.entity.RegistToken;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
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

    protected static DajiaServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = DajiaServer.start(0);
        }
    }

    @Before
    public void pointAppAtServer() {
        ConstantsNew.BASE_URL = server.baseUrl();
    }

    /**
     * Registers a new user on the server through the app's own requests (SMS code read from the
     * stand-in) and stores the tokens and phone as a login does. Returns the mobile number.
     */
    protected static String registerAndLogin(String mobile, String password) throws Exception {
        final BaseParser[] reply = new BaseParser[1];
        ICallBack callBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                reply[0] = parser;
            }
        };
        AppRequest.requestSendCode(mobile, callBack);
        waitFor(() -> reply[0] != null);
        reply[0] = null;
        String token = "{\"code\":\"" + server.lastSmsCode(mobile) + "\",\"mobile\":\"" + mobile
                + "\",\"password\":\"" + password + "\"}";
        AppRequest.requestRegist(AES.encryptAES(token, UserUtil.getDeviceId()), callBack);
        waitFor(() -> reply[0] != null);
        RegistToken registToken = (RegistToken) reply[0].getTargetObject();
        UserUtil.setAccessToken(registToken.getAccessToken());
        UserUtil.setSignToken(registToken.getSignToken());
        UserUtil.setUserAcc(mobile);
        return mobile;
    }

    /** A phone number no other test has used. */
    protected static String newMobile() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets queued requests finish for a while. */
    protected static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
