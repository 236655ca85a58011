/*
 * Runs the VIP purchase flows: the Mine tab's join button to the fee list, the pay screen with its
 * two payment choices, the expiry date it shows, and the empty-fee case. pay caches a user and
 * opens the pay screen for a fixed 90-day fee through JumpUtil, so the screen's inputs come from
 * UserUtil's cached user and the intent. Payment outcomes are driven by
 * PayTask.setNextResultStatus and by swapping PayFragment's msgApi field for a proxy that captures
 * the request sent. click and tap run queued main-thread tasks after the event so its effects can
 * be checked at once.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.entity.VipFee;
import cn.dratalix.dajia.fragment.mine.PayFragment;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.utils.GsonUtils;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/** VIP fees and payment, run from the Mine tab and the pay screen against the server stand-in. */
public class VipPayTest extends AppTestBase {

    /**
     * The long literal keeps products in long arithmetic: 89 * DAY is 7,689,600,000 ms, beyond the
     * int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static Activity next(Activity from) {
        // Consumes the intent the given activity last started and builds it as the titled
        // container.
        return Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The pay screen as the fee list opens it, for the cached user given as JSON. */
    private static Activity pay(String userJson) {
        UserUtil.saveUserInfo(GsonUtils.getInstance().fromJson(userJson, UserInfo.class));
        // Gson reads the unquoted keys; the fee gives 90 days for 80.00.
        VipFee fee = GsonUtils.getInstance().fromJson("{id:f2,name:季度会员,saleMoney:'80.00',day:90}", VipFee.class);
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        // Any started activity can launch the pay screen; next then builds what it recorded.
        JumpUtil.intentPayFragment(any, fee);
        return next(any);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        runQueuedTasks();
    }

    private static String date(long millis) {
        // Formats dates as yyyy-MM-dd so expected expiry dates compare as text.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A finger tap at (x, y) in the view. */
    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, short enough to count as a tap rather than a
        // long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        runQueuedTasks();
    }

    @Test
    public void joinVipAndPayWithAlipay() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                JumpUtil.getIntentMain(RuntimeEnvironment.getApplication(), 3)).setup().get();
        // Waits for the Mine tab's load to cache the user before that object is copied and
        // changed.
        waitFor(() -> UserUtil.getUserInfo() != null);
        // the name changes on the server meanwhile: Mine shows it only when it reloads
        UserInfo changed = UserUtil.getUserInfo();
        changed.setRealName("张三");
        final BaseParser[] reply = new BaseParser[1];
        // Changes the real name on the server only; Mine keeps the old name until it reloads,
        // which is checked after each payment attempt.
        AppRequest.requestModifyUserInfo(changed, p -> reply[0] = p);
        waitFor(() -> reply[0] != null);

        click(main, R.id.ll_join_vip);
        final Activity fees = next(main);
        assertEquals("Vip会员", text(fees, R.id.tv_title));
        waitFor(() -> textOf(fees.getWindow().getDecorView()).contains("年度会员"));
        assertTrue(textOf(fees.getWindow().getDecorView()).contains(
                "请选择会员套餐：\n月度会员\n30天\n¥30.00\n季度会员\n90天\n¥80.00\n"));
        RecyclerView rv = (RecyclerView) fees.findViewById(R.id.recyclerView);
        // Tapping child 1 of the fee list opens the monthly fee's pay screen, as the checks below
        // show.
        tap(rv, 10, rv.getChildAt(1).getTop() + 10);
        final Activity pay = next(fees);
        assertEquals("支付", text(pay, R.id.tv_title));
        // A non-VIP counts today as day one, so a 30-day fee expires today + 29 days; the money
        // shows as 30.0元.
        assertEquals("月度会员|30.0元|" + date(System.currentTimeMillis() + 29 * DAY),
                text(pay, R.id.tv_product) + "|" + text(pay, R.id.tv_money) + "|" + text(pay, R.id.tv_vipData));
        // Alipay is preselected and WeChat is not.
        assertTrue(checked(pay, R.id.cb_ali) && !checked(pay, R.id.cb_wx));

        // the billing stand-in answers unpaid: the user stays where they were
        click(pay, R.id.tv_action);
        // Without a set status the payment is reported as cancelled; both screens stay open and
        // Mine still shows the old state and name.
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing() || fees.isFinishing());
        assertEquals("开通会员", text(main, R.id.tv_join_vip));
        assertEquals("匿名用户", text(main, R.id.tv_name));

        // With this status set, the next payment succeeds: both screens close, and Mine reloads
        // and shows the changed name.
        PayTask.setNextResultStatus("9000");
        click(pay, R.id.tv_action);
        waitFor(() -> pay.isFinishing() && fees.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "张三".equals(text(main, R.id.tv_name)));
    }

    @Test
    public void weChatGetsServerOrderAndChoiceIsRemembered() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        Activity pay = pay("{isVip:0}");
        click(pay, R.id.ll_wx_pay);
        assertTrue(checked(pay, R.id.cb_wx) && !checked(pay, R.id.cb_ali));
        final PayReq[] sent = new PayReq[1];
        // Replaces the fragment's private msgApi by reflection with a dynamic IWXAPI proxy that
        // records the PayReq given to sendReq and returns false from any call.
        Field api = PayFragment.class.getDeclaredField("msgApi");
        api.setAccessible(true);
        api.set(((ActivityWithTitle) pay).getSupportFragmentManager().findFragmentById(R.id.fl_container),
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
                    if (m.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                    }
                    return false;
                }));
        click(pay, R.id.tv_action);
        // The request is built from the server's order reply, so it arrives asynchronously.
        waitFor(() -> sent[0] != null);
        PayReq req = sent[0];
        assertEquals("wx5d0c3ea7f1b2a901|1481234502|Sign=WXPay", req.appId + "|" + req.partnerId + "|" + req.packageValue);
        // Per-order fields are checked by shape: a 32-character nonce, a 10-digit seconds
        // timestamp and a sign of 32 uppercase hex digits.
        assertTrue(req.prepayId.startsWith("wx") && req.nonceStr.length() == 32
                && req.timeStamp.matches("\\d{10}") && req.sign.matches("[0-9A-F]{32}"));

        Activity again = pay("{isVip:0}");
        // A fresh pay screen preselects WeChat, so the last choice was stored.
        assertTrue(checked(again, R.id.cb_wx) && !checked(again, R.id.cb_ali));
    }

    @Test
    public void expiryDateRulesAndMissingFee() throws Exception {
        // an unexpired VIP is extended from the expiry date by the fee's days
        Activity vip = pay("{realName:'李四',isVip:1,vipDate:'2099-01-01'}");
        // An unexpired VIP adds 90 days to the expiry date: 2099-01-01 plus 31 + 28 + 31 days
        // gives 2099-04-01.
        assertEquals("李四|2099-04-01", text(vip, R.id.tv_account) + "|" + text(vip, R.id.tv_vipData));
        // an expired VIP starts again from today, today being the first day
        Activity expired = pay("{isVip:1,vipDate:'2000-01-01'}");
        // Expired: today + 89 days, as today counts as day one of 90.
        assertEquals(date(System.currentTimeMillis() + 89 * DAY), text(expired, R.id.tv_vipData));

        // no fee handed over: the screen says so and its button closes it
        Activity empty = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), PayFragment.class, "支付")).setup().get();
        // Opened with no fee in the intent, the screen shows this dialog at once.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付数据为空", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button finishes the pay screen.
        assertTrue(empty.isFinishing());
    }
}
