/*
 * Robolectric tests that run the account screens end to end against the in-process server from
 * AppTestBase. They cover login, SMS registration, password reset and change, logout, profile
 * edits, avatar upload and phone rebinding. Each test starts from MainActivity on Mine, or from a
 * title activity built directly. It types into fields by id, clicks, then runs the main looper
 * until a dialog, toast, finishing screen or stored UserUtil value shows the result. Screens
 * opened by a click are built from the last started intent, and results are handed back with
 * receiveResult.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.fragment.mine.UserInfoFragment;
import cn.dratalix.dajia.fragment.other.LoginFragment;
import cn.dratalix.dajia.service.PollingService;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/** The account jobs, each run from its start (Mine tab, login screen) against the server stand-in. */
public class AccountTest extends AppTestBase {

    /**
     * Set by mine(); fromMine, mineLoggedIn and the Mine checks read it, so mine() must run before
     * them.
     */
    private MainActivity main;

    private void mine() throws Exception {
        // Builds MainActivity from JumpUtil's intent for index 3, then idles half a second so its
        // first requests are answered.
        main = Robolectric.buildActivity(MainActivity.class,
                JumpUtil.getIntentMain(RuntimeEnvironment.getApplication(), 3)).setup().get();
        idleFor(500);
    }

    /** A new user logged in, Mine showing them, and the screen that Mine's row opens. */
    private Activity fromMine(int row) throws Exception {
        // Tokens are stored before Mine is built, so Mine loads the new user.
        registerAndLogin(newMobile(), "pass123");
        mine();
        waitFor(() -> mineLoggedIn());
        click(main, row);
        return next(main);
    }

    private static Activity next(Activity from) {
        // Takes the next started intent off the queue and always builds ActivityWithTitle from it,
        // whatever component the intent names; so it only fits screens that activity hosts.
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityWithTitle.class, started).setup().get();
    }

    private static Activity loginScreen() {
        // Opens LoginFragment directly, without going through Mine.
        return Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), LoginFragment.class, "登录")).setup().get();
    }

    private static Activity login(Activity a, String phone, String pass) {
        type(a, R.id.et_phone, phone, R.id.et_pass, pass);
        click(a, R.id.tv_login);
        return a;
    }

    /** Types each text into the field whose id comes before it. */
    private static void type(Activity a, Object... idsAndTexts) {
        // Reads the arguments in pairs as id, text; an odd count throws
        // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the looper after the click, so dialogs and other work posted by the click exist
        // before the caller asserts.
        runQueuedTasks();
    }

    private static String dialog() {
        // Assumes the latest dialog is a MaterialDialog and reads its content text.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, for example to confirm a logout or leaving
     * unsaved edits.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean mineLoggedIn() {
        // Mine counts as logged in when the name view is visible.
        return main.findViewById(R.id.tv_name).getVisibility() == View.VISIBLE;
    }

    /** The show-password box shows the typed password; unticked, it masks it again. */
    private static void showThenHidePassword(Activity a) {
        CheckBox show = (CheckBox) a.findViewById(R.id.cb_show_pass);
        TextView pass = (TextView) a.findViewById(R.id.et_pass);
        show.setChecked(true);
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.setChecked(false);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static String masked(String phone) {
        // Keeps the first three digits and everything from index 7, e.g. 13912345678 gives
        // 139****5678; a string shorter than seven characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Test
    public void loginFromMine() throws Exception {
        String phone = registerAndLogin(newMobile(), "pass123");
        // The account stays on the server while the stored login is cleared, so Mine opens logged
        // out.
        UserUtil.clearUserLoginInfo();
        mine();
        View badge = main.findViewById(R.id.tv_message_count);
        assertFalse(mineLoggedIn() || badge.getVisibility() == View.VISIBLE);
        click(main, R.id.tv_login);
        // Ten digits, one fewer than newMobile makes, which the form rejects with a dialog.
        Activity a = login(next(main), "1390000000", "pass123");
        assertEquals("请输入有效的手机号码!", dialog());
        login(a, phone, "wrong1");
        waitFor(() -> "密码错误".equals(toast()));
        // After a wrong password the screen stays open and no login is stored.
        assertFalse(UserUtil.checkLogin(a) || a.isFinishing());
        login(a, phone, "pass123");
        waitFor(() -> a.isFinishing());
        assertTrue(UserUtil.checkLogin(a));
        assertEquals(phone, UserUtil.getUserAcc());
        assertEquals("登录成功！", toast());
        // Login starts PollingService, and logoutFromSettings checks that logout stops it.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
        // login_success reloads Mine and the messages (their unread badge)
        waitFor(() -> mineLoggedIn() && badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        mine();
        click(main, R.id.tv_login);
        Activity login = next(main);
        click(login, R.id.tv_regist);
        // Only peeked, so next() can still take the same intent and receiveResult can match it
        // later.
        Intent started = shadowOf(login).peekNextStartedActivity();
        Activity reg = next(login);
        String phone = newMobile();
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_get_code);
        TextView getCode = (TextView) reg.findViewById(R.id.tv_get_code);
        // The countdown label means the code request was answered, so the server now holds the
        // code.
        waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
        type(reg, R.id.et_code, server.lastSmsCode(phone), R.id.et_pass, "pass123");
        showThenHidePassword(reg);
        CheckBox agree = (CheckBox) reg.findViewById(R.id.cb_protocol);
        // With the agreement unticked, the action must stop at a dialog.
        agree.setChecked(false);
        click(reg, R.id.tv_action);
        assertEquals("请先勾选用户协议!", dialog());
        agree.setChecked(true);
        click(reg, R.id.tv_action);
        waitFor(() -> reg.isFinishing());
        assertEquals("注册成功！", toast());
        assertEquals(phone, UserUtil.getUserAcc());
        // Handing the registration result to the login screen makes it finish as well, after which
        // Mine shows the new user.
        shadowOf(login).receiveResult(started, shadowOf(reg).getResultCode(), null);
        assertTrue(login.isFinishing());
        waitFor(() -> mineLoggedIn());
    }

    @Test
    public void resetPasswordThenLogin() throws Exception {
        // Registering also sends a code, so lastSmsCode below must return the later reset code.
        String phone = registerAndLogin(newMobile(), "old123");
        Activity login = loginScreen();
        click(login, R.id.tv_forget_pass);
        Activity forget = next(login);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.tv_get_code);
        // the countdown starts when the reset code is sent (the registration code is held already)
        TextView getCode = (TextView) forget.findViewById(R.id.tv_get_code);
        waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
        type(forget, R.id.et_code, server.lastSmsCode(phone), R.id.et_pass, "new123");
        showThenHidePassword(forget);
        click(forget, R.id.tv_action);
        waitFor(() -> forget.isFinishing());
        assertEquals("找回密码成功！", toast());
        // A fresh login screen shows the new password is the one accepted.
        Activity again = login(loginScreen(), phone, "new123");
        waitFor(() -> again.isFinishing());
        assertEquals("登录成功！", toast());
    }

    @Test
    public void logoutFromSettings() throws Exception {
        // The settings row opens the screen that holds logout.
        Activity set = fromMine(R.id.ll_set);
        click(set, R.id.tv_logout);
        assertEquals("确认退出登录吗？", dialog());
        confirm();
        waitFor(() -> set.isFinishing());
        assertFalse(UserUtil.checkLogin(set) || mineLoggedIn());
        assertNull(UserUtil.getUserInfo());
        // The stop intent for the polling service that login started.
        Intent service = shadowOf(main.getApplication()).getNextStoppedService();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void profileEditShownInMine() throws Exception {
        Activity info = fromMine(R.id.ll_info);
        // Mine opened the info screen for a result; its intent is kept so the result can be handed
        // back.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        type(info, R.id.et_name, "张三", R.id.et_company, "协和医院",
                R.id.et_email, "zs@example.com", R.id.et_address, "北京");
        click(info, R.id.ll_sex);
        // The sex dialog's female row sets the label to 女 and, as the last check shows, gender 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_female).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        click(info, R.id.tv_action);
        waitFor(() -> info.isFinishing());
        assertEquals("个人资料修改成功", toast());
        // Handing back the result makes Mine reload and show the new name.
        shadowOf(main).receiveResult(started, shadowOf(info).getResultCode(), null);
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
        UserInfo user = UserUtil.getUserInfo();
        // The fields are joined with | so one assertion covers all four saved values.
        assertEquals("协和医院|zs@example.com|北京|1",
                user.getCompany() + "|" + user.getEmail() + "|" + user.getAddress() + "|" + user.getGender());
    }

    @Test
    public void profileFormRules() throws Exception {
        // opened before the user's info is held: an empty form with nothing to save
        registerAndLogin(newMobile(), "pass123");
        // Built right after registration, before any screen has fetched the user's info.
        Activity early = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), UserInfoFragment.class, "我的资料")).setup().get();
        click(early, R.id.tv_action);
        assertEquals("当前信息无修改", dialog());
        Activity info = fromMine(R.id.ll_info);
        click(info, R.id.tv_action);
        assertEquals("当前信息无修改", dialog());
        type(info, R.id.et_email, "zs@");
        click(info, R.id.tv_action);
        assertEquals("请输入正确的邮箱", dialog());
        // a refused save leaves the edit unsaved
        type(info, R.id.et_email, "zs@example.com");
        // A token the server does not know makes it refuse the save with 请先登录, so the edit stays
        // unsaved.
        UserUtil.setAccessToken("stale");
        click(info, R.id.tv_action);
        waitFor(() -> "请先登录".equals(toast()));
        // Back with unsaved edits asks for confirmation, and confirming finishes the screen.
        info.onBackPressed();
        assertEquals("当前信息已修改，确认退出吗？", dialog());
        confirm();
        assertTrue(info.isFinishing());
    }

    @Test
    public void avatarFromCameraOrGallery() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        registerAndLogin(newMobile(), "pass123");
        mine();
        waitFor(() -> mineLoggedIn());
        click(main, R.id.iv_photo);
        // In the chooser, item 0 takes a photo and item 1 picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Only the low 16 bits are compared, since requests started from a fragment carry the
        // fragment's index in the upper bits.
        assertEquals(10001, camera.requestCode & 0xffff);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Once the camera returns, the crop request opens on the same Uri the camera was told to
        // write.
        assertEquals(shot, shadowOf(main).getNextStartedActivityForResult().intent.getData());
        click(main, R.id.iv_photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // A real JPEG on disk serves as the picked image, so the crop gets a file it can read.
        Uri image = Uri.fromFile(write(new File(main.getCacheDir(), "pick.jpg")));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(image, crop.intent.getData());
        // Writes an image at the crop's output path, so the app finds a file there when the crop
        // result arrives.
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        ImageView photo = (ImageView) main.findViewById(R.id.iv_photo);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // the returned icon is loaded (Glide's crossfade from the placeholder)
        waitFor(() -> photo.getDrawable() instanceof TransitionDrawable);
        mine(); // the server now holds the icon: Mine loads it
        waitFor(() -> UserUtil.getUserInfo().getIcon() != null);
        // The stored icon must be a URL under the server's upload path.
        assertTrue(UserUtil.getUserInfo().getIcon().startsWith(server.baseUrl() + "upload/"));
    }

    @Test
    public void modifyPasswordChecksThenNewOneLogsIn() throws Exception {
        Activity a = fromMine(R.id.ll_modify_pass);
        // Each click trips one rule in turn: empty old password, empty new password, mismatch,
        // then the server's check of the old password.
        click(a, R.id.tv_action);
        assertEquals("旧密码不能为空", dialog());
        type(a, R.id.et_pass_old, "bad999");
        click(a, R.id.tv_action);
        assertEquals("新密码不能为空", dialog());
        type(a, R.id.et_pass_new, "new456", R.id.et_pass_again, "new457");
        click(a, R.id.tv_action);
        assertEquals("两次新密码输入不一致", dialog());
        type(a, R.id.et_pass_again, "new456");
        click(a, R.id.tv_action);
        waitFor(() -> "密码错误".equals(toast()));
        type(a, R.id.et_pass_old, "pass123");
        click(a, R.id.tv_action);
        waitFor(() -> "密码修改成功!".equals(dialog()));
        confirm();
        assertTrue(a.isFinishing());
        // Logs in with the stored account and the new password.
        Activity login = login(loginScreen(), UserUtil.getUserAcc(), "new456");
        waitFor(() -> login.isFinishing());
        assertEquals("登录成功！", toast());
    }

    @Test
    public void phoneRebind() throws Exception {
        Activity bind = fromMine(R.id.ll_verify);
        // Kept to check that rebinding issues a different token.
        String token = UserUtil.getAccessToken();
        TextView shown = (TextView) bind.findViewById(R.id.tv_phone);
        // The bind screen shows the current number masked.
        assertEquals(masked(UserUtil.getUserAcc()), shown.getText().toString());
        click(bind, R.id.tv_action);
        Intent started = shadowOf(bind).peekNextStartedActivity();
        Activity modify = next(bind);
        String phone = newMobile();
        type(modify, R.id.et_phone, phone);
        click(modify, R.id.tv_get_code);
        // Waits until the code reaches the server; this screen's countdown label is not checked.
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(modify, R.id.et_code, server.lastSmsCode(phone));
        click(modify, R.id.tv_action);
        waitFor(() -> modify.isFinishing());
        assertEquals("更改绑定手机号成功！", toast());
        assertEquals(phone, UserUtil.getUserAcc());
        assertNotEquals(token, UserUtil.getAccessToken());
        // Handing back the result refreshes the bind screen to the new masked number.
        shadowOf(bind).receiveResult(started, shadowOf(modify).getResultCode(), null);
        assertEquals(masked(phone), shown.getText().toString());
    }

    /**
     * Writes a blank 120x120 bitmap as a JPEG at quality 90 and returns the same file, giving the
     * app an image it can decode.
     */
    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The phone's media store, which scans the camera's file Uri (targetSdk 23): answers with that Uri. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Answers any call with a file Uri built from arg under EXTRA_STREAM, which is what the
         * app's scan of the camera file receives back.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The other provider operations return nothing and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
