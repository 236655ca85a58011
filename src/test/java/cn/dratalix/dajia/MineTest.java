/*
 * Robolectric tests of the Mine tab and the favourites and recently viewed screens it opens. mine
 * opens MainActivity on tab 3 into main, which shown, defaultPhoto and opened read. fromMine opens
 * a fresh Mine tab, clicks a row and builds the screen that row starts. The static list,
 * broadcast, pull and swipe-delete helpers are also used by MessageTest on its message list.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.PlayerActivity;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.adapter.SwipeListAdapter;
import cn.dratalix.dajia.entity.Message;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.request.AppRequest;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UploadImageUtil;
import cn.dratalix.dajia.utils.UserUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The Mine tab and the lists it opens (favourites, recently viewed), against the server stand-in. */
public class MineTest extends AppTestBase {

    private MainActivity main;

    private void mine() {
        // Each call replaces main with a new activity opened on tab index 3.
        main = Robolectric.buildActivity(MainActivity.class, JumpUtil.getIntentMain(RuntimeEnvironment.getApplication(), 3)).setup().get();
    }

    private String shown() {
        // All text inside the pull-to-refresh frame; the tests read its first line as the user
        // name or the login prompt.
        return textOf(main.findViewById(R.id.ptr_frame));
    }

    private boolean defaultPhoto() {
        // True while the photo still comes from the ic_user_wd resource.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId() == R.drawable.ic_user_wd;
    }

    static void send(Intent intent) {
        // Idling after the broadcast lets receivers run before send returns, so callers can assert
        // at once.
        BroadCastManagerUtil.sendBroadCast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String action) {
        // Every action gets the com.iwrsmed.everset. prefix, e.g. send("logout").
        send(new Intent("com.iwrsmed.everset." + action));
    }

    /** A finger's drag across the view from (x, y) by (dx, dy), released. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Eleven events share one timestamp: a down at the start, nine moves at tenths of the
        // offset, and an up at the full offset. With dx -600, each step moves 60 px left.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x + dx * i / 10, at[1] + y + dy * i / 10, 0));
        }
    }

    /** A pull down the frame, released; runs until reloaded and the header (its scroller too) is back. */
    static void pull(final PtrFrameLayout frame, Callable<Boolean> reloaded) throws Exception {
        // Starts 100 px right of and 10 px below the frame's corner and drags 630 px down in 63 px
        // steps.
        drag(frame, 100, 10, 0, 630);
        // The looper-idle check also waits out the header's scroller, not just the reload.
        runUntil(() -> reloaded.call() && !frame.isRefreshing() && frame.getContentView().getTop() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    /** Ids of the videos or messages the list shows, in order. */
    static List<String> ids(Activity a) {
        List<String> ids = new ArrayList<>();
        // Items must be Video or Message; any other type fails the Message cast.
        for (Object o : ((SwipeListAdapter<?, ?>) list(a).getAdapter()).getData()) {
            ids.add(o instanceof Video ? ((Video) o).getId() : ((Message) o).getId());
        }
        return ids;
    }

    /** A left drag on the row opens its menu: its 删除, not tapped yet. */
    static View deleteItem(Activity a, int position) {
        ViewGroup row = (ViewGroup) list(a).findViewHolderForAdapterPosition(position).itemView;
        // Starts 20 px inside the row's right edge at mid height and drags 600 px left.
        drag(row, row.getWidth() - 20, row.getHeight() / 2f, -600, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        // The row's scroll equals the menu width only when the menu is fully open.
        assertEquals(menu.getWidth(), row.getScrollX());
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
        // Returned unclicked, so a caller can open two rows' menus before any delete answer
        // arrives.
        return menu.getChildAt(0);
    }

    /**
     * Scrolls to the end, where a second scroll event comes before the answer, until the next page
     * makes the list `all` long, then swipe-deletes the first row (its id).
     */
    static String loadMoreThenDeleteFirst(Activity a, int all) throws Exception {
        // Snapshot of pending requests, so the later wait covers only those this scroll sends.
        Set<Object> before = unanswered();
        // Scrolls far past the end to reach the load-more row. The -1 and +1 scrolls send a second
        // scroll event while the page request is still out.
        list(a).scrollBy(0, 100000);
        list(a).scrollBy(0, -1);
        list(a).scrollBy(0, 1);
        waitForAnswers(before);
        assertEquals(all, ids(a).size());
        list(a).scrollToPosition(0);
        // Back at the top and idle, so row 0 has a view holder for the swipe.
        shadowOf(Looper.getMainLooper()).idle();
        String first = ids(a).get(0);
        deleteItem(a, 0).performClick();
        return first;
    }

    /** Sends the request for each id ("v01".. or "m01"..) and waits for the answers. */
    static void each(String prefix, int count, BiConsumer<String, ICallBack> request) throws Exception {
        final int[] n = {0};
        // Ids get two digits: prefix v with count 12 gives v01 to v12. Each answer bumps the
        // counter once, and the wait needs count answers.
        for (int i = 1; i <= count; i++) request.accept(String.format(prefix + "%02d", i), p -> n[0]++);
        waitFor(() -> n[0] == count);
    }

    private String opened(int row) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife takes the next click after this
        Intent next = shadowOf(main).getNextStartedActivity();
        // Joins title and fragment simple name with a colon, e.g. the login title with
        // LoginFragment.
        return next.getStringExtra("key_title") + ":" + next.getStringExtra("key_fragment_type").replaceAll(".*\\.", "");
    }

    /** The screen a Mine row opens. */
    private Activity fromMine(int row) {
        mine();
        main.findViewById(row).performClick();
        // The screen the row's started intent names, set up like a started activity.
        return Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A row's tap opens the player on its video. */
    private static Activity tapRow(Activity a, int position) {
        list(a).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The intent must carry the id of the tapped row's video.
        assertEquals(ids(a).get(position), next.getStringExtra("key_id"));
        return Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
    }

    @Test
    public void showsUserAndPullReloads() throws Exception {
        mine();
        // Logged out: the login prompt, the membership entry and the default photo.
        assertTrue(shown().startsWith("登录 / 注册\n") && shown().contains("开通会员") && defaultPhoto());
        registerAndLogin(newMobile(), "pass123");
        // Logging in alone does not update the tab; the login_success broadcast makes it reload.
        send("login_success");
        waitFor(() -> shown().startsWith("匿名用户\n"));
        // A new user has no name, so shows as anonymous, with the VIP icon hidden and the default
        // photo.
        assertTrue(main.findViewById(R.id.iv_vip).getVisibility() == View.GONE && shown().contains("开通会员") && defaultPhoto());
        // name and photo changed on the server show after a pull
        UserInfo user = new UserInfo();
        user.setRealName("李四");
        final boolean[] done = new boolean[2];
        // One flag per request, so the pull starts only after both changes are answered.
        AppRequest.requestModifyUserInfo(user, p -> done[0] = true);
        File jpg = new File(main.getCacheDir(), "icon.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A blank 64x64 JPEG written to the cache, then uploaded as the user's photo.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UploadImageUtil.upLoadRequest(jpg.getPath(), p -> done[1] = true);
        waitFor(() -> done[0] && done[1]);
        final ImageView photo = (ImageView) main.findViewById(R.id.iv_photo);
        // After the pull, the new name must show and the photo must be a TransitionDrawable rather
        // than the default resource.
        pull((PtrFrameLayout) main.findViewById(R.id.ptr_frame),
                () -> shown().startsWith("李四\n") && photo.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void followsPayLogoutAndLoginClosed() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        mine();
        waitFor(() -> shown().startsWith("匿名用户\n"));
        UserInfo user = new UserInfo();
        user.setRealName("王五");
        // The paySuccess broadcast is sent from the rename's callback, so the reload it triggers
        // sees the new name.
        AppRequest.requestModifyUserInfo(user, p -> send("paySuccess"));
        waitFor(() -> shown().startsWith("王五\n"));
        UserUtil.clearUserLoginInfo();
        // Because send idles the looper, the logged-out header is checked right after the
        // broadcast.
        send("logout");
        assertTrue(shown().startsWith("登录 / 注册\n") && defaultPhoto());
        registerAndLogin(newMobile(), "pass123");
        send("login_success");
        waitFor(() -> shown().startsWith("匿名用户\n"));
        UserUtil.clearUserLoginInfo();
        // The logfaild action, spelled as the app sends it, also resets the tab to the logged-out
        // header.
        send("logfaild");
        assertTrue(shown().startsWith("登录 / 注册\n") && shown().contains("开通会员"));
    }

    @Test
    public void entriesAskForLoginFirst() throws Exception {
        mine();
        // Rows that need a login; while logged out, each opens the login fragment and shows a
        // toast.
        int[] gated = {R.id.ll_info, R.id.ll_browse, R.id.ll_favorite, R.id.ll_join_vip, R.id.ll_modify_pass, R.id.ll_verify};
        for (int row : gated) {
            // Reset so the toast checked is the one this click shows.
            ShadowToast.reset();
            assertEquals("登录:LoginFragment", opened(row));
            assertEquals("请先登录，再进行操作", ShadowToast.getTextOfLatestToast());
        }
        // The login link and settings open their screens without a login; opened idles between the
        // two clicks.
        assertEquals("登录:LoginFragment|设置:SettingFragment", opened(R.id.tv_login) + "|" + opened(R.id.ll_set));
    }

    @Test
    public void favouritesPageReloadAndSwipeDelete() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        // Favourites all 12 videos through action type 3.
        each("v", 12, (id, cb) -> VideoRequest.requestUpAndFavoriteAction(id, 3, cb));
        final Activity a = fromMine(R.id.ll_favorite);
        waitFor(() -> ids(a).size() == 10);
        // Loads page two to reach 12 rows, then deletes the first; a success toast follows.
        String deleted = loadMoreThenDeleteFirst(a, 12);
        waitFor(() -> ids(a).size() == 11 && !ids(a).contains(deleted));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // two rows deleted before the first answer: each answer takes its own row
        final List<String> kept = new ArrayList<>(ids(a).subList(2, 11));
        View first = deleteItem(a, 0), second = deleteItem(a, 1);
        first.performClick();
        second.performClick();
        waitFor(() -> ids(a).equals(kept));
        // unfavoured in the player: the favorite broadcast reloads the list from its first page
        final String gone = ids(a).get(0);
        Activity player = tapRow(a, 0);
        final CompoundButton favorite = (CompoundButton) player.findViewById(R.id.rb_favorite);
        waitFor(() -> favorite.isChecked());
        player.findViewById(R.id.fl_store).performClick();
        // The reload drops the unfavoured video, leaving 8 of the 9.
        waitFor(() -> !ids(a).contains(gone) && ids(a).size() == 8);
        final Activity again = fromMine(R.id.ll_favorite);
        // A fresh favourites screen loads the same 8.
        waitFor(() -> ids(again).equals(ids(a)));
    }

    @Test
    public void recentEmptyTipsThenPagesDeletesAndOpens() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        final Activity fav = fromMine(R.id.ll_favorite);
        final Activity empty = fromMine(R.id.ll_browse);
        waitFor(() -> textOf(fav.getWindow().getDecorView()).contains("暂时没有收藏的视频哦")
                && textOf(empty.getWindow().getDecorView()).contains("暂时没有浏览的视频哦"));
        // Both empty screens hide their lists behind the empty tips.
        assertTrue(list(fav).getVisibility() == View.GONE && list(empty).getVisibility() == View.GONE);
        each("v", 15, VideoRequest::requestVideoPlay); // the 11 free ones among them are viewed
        final Activity a = fromMine(R.id.ll_browse);
        waitFor(() -> ids(a).size() == 10);
        // 11 viewed videos fill a page of 10 and a second page of 1; deleting the first leaves 10.
        String deleted = loadMoreThenDeleteFirst(a, 11);
        waitFor(() -> ids(a).size() == 10);
        final Activity again = fromMine(R.id.ll_browse);
        // A fresh screen also shows 10 without the deleted video, so the deletion persisted.
        waitFor(() -> ids(again).size() == 10 && !ids(again).contains(deleted));
        // tapRow asserts that the player opens on the first row's video.
        tapRow(a, 0);
    }
}
