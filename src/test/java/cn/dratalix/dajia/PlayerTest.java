/*
 * Drives the video player screen through Robolectric against the server whose base URL the tests
 * read from `server`, checking playback, the details and expert pages, likes and favourites,
 * sharing, the expert's and related video lists, and the other request forms. Each test opens the
 * player the way the app does: JumpUtil starts it from a plain host activity, and the recorded
 * intent is then built, so the player gets the extras real callers pass. Server answers arrive
 * asynchronously, so every check that depends on them first polls with waitFor or runUntil. The
 * request helper reads the recent and favourite lists back from the server to confirm that what
 * the screen did was stored.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.PlayerActivity;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.other.LoginFragment;
import cn.dratalix.dajia.parser.VideoParser;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.request.base.SimpleRequest;
import cn.dratalix.dajia.utils.ConstantsNew;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;

/** The player's jobs: play, like and favourite, share, expert, related videos. */
public class PlayerTest extends AppTestBase {

    /** Opens the player as a video item does (JumpUtil). */
    static PlayerActivity open(String vid) {
        // JumpUtil needs an activity to launch from; the shadow of this plain one records the
        // intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.intentPlayerActivity(host, vid);
        // Building PlayerActivity from that recorded intent gives it exactly the extras JumpUtil
        // set; setup() takes it through create, start and resume so its fragments are in place.
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Page 0 details, 1 comments, 2 expert. */
    static View page(PlayerActivity a, int i) {
        // The fragment's getView is null until its view has been created, which callers below must
        // allow for.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
    }

    static String text(PlayerActivity a, int i) {
        // Gives an empty string while the page has no view yet, so polling predicates keep
        // retrying instead of throwing.
        return page(a, i) == null ? "" : textOf(page(a, i));
    }

    static String lastUrl(View page) {
        // Robolectric's WebView shadow records the last URL given to loadUrl; the page must
        // contain a view with this id.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Fetches page 1 of the logged-in user's favourites (true) or recently viewed videos (false)
     * and blocks until the callback has filled the list.
     */
    static List<Video> request(final boolean favorites) throws Exception {
        final List<Video> list = new ArrayList<>();
        // One-element arrays let the anonymous callback change state the enclosing method then
        // reads; the flag is set after addAll, so a waiter never sees a half-filled list.
        final boolean[] done = new boolean[1];
        ICallBack back = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Unchecked cast: both requests are taken to answer with a list of Video as the
                // parser's target object.
                list.addAll((List<Video>) parser.getTargetObject());
                done[0] = true;
            }
        };
        if (favorites) VideoRequest.requestFavoriteVideoList(1, back); else VideoRequest.requestRecentVideo(1, back);
        waitFor(() -> done[0]);
        return list;
    }

    @Test
    public void playFillsDetailsAndExpertPlaysAndIsRecentlyViewed() throws Exception {
        // Logging in first makes the visit count as recently viewed, which the last assertion
        // reads back.
        registerAndLogin(newMobile(), "123456");
        PlayerActivity a = open("v01");
        VideoView player = (VideoView) a.findViewById(R.id.video_view);
        // Details, expert and media load independently, so the wait covers the expert page and
        // playback together.
        runUntil(() -> text(a, 2).contains("王建国") && player.isPlaying());
        String details = text(a, 0);
        // The view count is matched as any run of digits, while every other line, including the
        // related count of 3, must match exactly.
        assertTrue(details, details.matches("(?s)高血压的日常管理与用药\n\\d+次\n312\n赞\n收藏\n分享\n相关视频\\(3\\)\n"));
        assertTrue(lastUrl(page(a, 0)).endsWith("page/video/v01"));
        assertEquals("王建国\n心血管内科\n主任医师，教授，博士生导师\n医生相关视频 >\n", text(a, 2));
        assertTrue(lastUrl(page(a, 2)).endsWith("page/expert/e1"));
        assertTrue(shadowOf(player).getVideoURIString().endsWith("media/v01.mp4"));
        // The freshly opened video must head the recently viewed list.
        assertEquals("v01", request(false).get(0).getId());
    }

    @Test
    public void memberVideoIsRefusedToAUserWhoNeverPaid() throws Exception {
        registerAndLogin(newMobile(), "123456");
        // Snapshot of requests still unanswered, so the wait below covers only the ones the player
        // starts.
        Set<Object> before = unanswered();
        PlayerActivity a = open("v09");
        waitForAnswers(before); // the details' answer asks for the expert too
        assertEquals("会员视频，请先开通会员", ShadowToast.getTextOfLatestToast());
        // No URI means the player was never handed media for the refused video.
        assertNull(shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString());
        // A refused video is not recorded as recently viewed either.
        assertTrue(request(false).isEmpty());
    }

    @Test
    public void likeAndFavouriteSetAndClearAfterTheServerConfirms() throws Exception {
        registerAndLogin(newMobile(), "123456");
        final int[] favoriteBroadcasts = new int[1];
        // Counts favourite broadcasts so the test can check that exactly one goes out per
        // confirmed change, on set and on clear.
        BroadCastManagerUtil.registerBroadCast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                favoriteBroadcasts[0]++;
            }
        }, new IntentFilter("com.iwrsmed.everset.favorite"));
        List<String> done = new ArrayList<>();
        // Records every finished request URL; it is removed once the state request has been seen,
        // so later requests stop appending.
        RequestQueue.RequestFinishedListener listener = r -> done.add(r.getUrl());
        HttpUtil.getRequestQueue().addRequestFinishedListener(listener);
        PlayerActivity a = open("v05");
        RadioButton zan = (RadioButton) a.findViewById(R.id.rb_zan), fav = (RadioButton) a.findViewById(R.id.rb_favorite);
        // the like/favourite state answers first (unset), or it would undo the taps below
        waitFor(() -> zan.getText().equals("265") && done.contains(server.baseUrl() + "v1/upAndFavoriteState"));
        HttpUtil.getRequestQueue().removeRequestFinishedListener(listener);
        // Both taps go out before any wait; the checks below pass only after the server has
        // confirmed them.
        a.findViewById(R.id.fl_zan).performClick();
        a.findViewById(R.id.fl_store).performClick();
        // A confirmed like raises the count from 265 to 266 and checks the box; favourite checks
        // its box.
        waitFor(() -> zan.isChecked() && zan.getText().equals("266") && fav.isChecked());
        assertEquals(1, favoriteBroadcasts[0]);
        assertEquals("v05", request(true).get(0).getId());
        // a new player shows the state the server holds
        RadioButton zan2 = (RadioButton) open("v05").findViewById(R.id.rb_zan);
        waitFor(() -> zan2.isChecked() && zan2.getText().equals("266"));

        // Tapping again on the first player clears both: the count returns to 265, a second
        // favourite broadcast arrives and the favourites list is empty.
        a.findViewById(R.id.fl_zan).performClick();
        a.findViewById(R.id.fl_store).performClick();
        waitFor(() -> !zan.isChecked() && zan.getText().equals("265") && !fav.isChecked());
        assertEquals(2, favoriteBroadcasts[0]);
        assertTrue(request(true).isEmpty());
    }

    @Test
    public void loggedOutLikeFavouriteAndWriteCommentAskToLogIn() throws Exception {
        // No login in this test, so every action below should be intercepted.
        PlayerActivity a = open("v08");
        waitFor(() -> text(a, 0).contains("胃癌与幽门螺杆菌"));
        for (int id : new int[]{R.id.fl_zan, R.id.fl_store, R.id.tv_see_all}) {
            a.findViewById(id).performClick();
            assertEquals("请先登录，再进行操作", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the launch caused by its own tap.
            assertEquals(LoginFragment.class.getName(), shadowOf(a).getNextStartedActivity().getStringExtra("key_fragment_type"));
        }
        // Lets delayed work run before checking that none of the taps changed a state or opened
        // the write box.
        idleFor(300);
        assertFalse(((RadioButton) a.findViewById(R.id.rb_zan)).isChecked());
        assertFalse(((RadioButton) a.findViewById(R.id.rb_favorite)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_write_layout).getVisibility());
    }

    @Test
    public void shareBoardCopiesTheLinkAndReportsAPlatformTap() throws Exception {
        PlayerActivity a = open("v02");
        waitFor(() -> text(a, 0).contains("冠心病的早期信号"));
        a.findViewById(R.id.fl_share).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists four platforms, then copy link, which is therefore item 4.
        assertEquals("分享到\nWEIXIN\nWEIXIN_CIRCLE\nQQ\nQZONE\n复制链接\n", textOf(board.getWindow().getDecorView()));
        shadowOf(board).clickOnItem(4);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the video's page path under the server base URL.
        assertEquals(server.baseUrl() + "page/video/v02", cm.getText().toString());
        assertEquals("已复制链接到剪贴板", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.fl_share).performClick();
        // Waits for a new dialog instance rather than the one already used.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != board);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 is the first platform; here its share ends in a failure toast that names the
        // platform.
        assertEquals("WEIXIN 分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expertPageOpensTheExpertsVideos() throws Exception {
        PlayerActivity a = open("v10");
        waitFor(() -> text(a, 2).contains("张明"));
        assertEquals("张明\n儿科\n副主任医师\n医生相关视频 >\n", text(a, 2));
        assertTrue(lastUrl(page(a, 2)).endsWith("page/expert/e3"));
        // The expert page's link starts a list screen whose intent carries the title and a
        // serialized list of four videos.
        a.findViewById(R.id.ll_right).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals("医生相关视频", list.getStringExtra("key_title"));
        assertEquals(4, ((List<?>) list.getSerializableExtra("key_content")).size());
    }

    @Test
    public void noExpertShowsTheTip() throws Exception {
        PlayerActivity a = open("v04");
        waitFor(() -> text(a, 0).contains("心律失常怎么办"));
        // With no expert the page shows only the tip and hides its info block.
        assertEquals("暂无专家介绍\n", text(a, 2));
        assertEquals(View.GONE, page(a, 2).findViewById(R.id.sl_info).getVisibility());
    }

    /** The cached and the waiting forms of a request send their body too; the waiting one also hears of a failure. */
    @Test
    public void videoDetailsComeThroughTheOtherRequestForms() throws Exception {
        // The same body goes through three SimpleRequest constructors: the callback form with its
        // trailing false, then two RequestFuture forms.
        JSONObject body = new JSONObject().put("id", "v04");
        final BaseParser[] answer = new BaseParser[1];
        HttpUtil.addRequest(new SimpleRequest<Video>("v1/video", body, new VideoParser(), p -> answer[0] = p, false));
        RequestFuture<BaseParser<Video>> future = RequestFuture.newFuture(), failed = RequestFuture.newFuture();
        HttpUtil.addRequest(new SimpleRequest<Video>("v1/video", body, new VideoParser(), future));
        String url = ConstantsNew.BASE_URL;
        // The third request is built while BASE_URL points at a closed address, and the old value
        // is put back at once so nothing after it uses that address.
        ConstantsNew.BASE_URL = closedUrl();
        HttpUtil.addRequest(new SimpleRequest<Video>("v1/video", body, new VideoParser(), failed));
        ConstantsNew.BASE_URL = url;
        // Completion order is not assumed; all three outcomes are awaited together.
        waitFor(() -> answer[0] != null && future.isDone() && failed.isDone());
        assertTrue(((Video) answer[0].getTargetObject()).getTitle().contains("心律失常怎么办"));
        assertTrue(future.get().getTargetObject().getTitle().contains("心律失常怎么办"));
        // The future for the closed address must complete with an error: get wraps it in
        // ExecutionException, and reaching fail() means a result came back.
        try {
            failed.get();
            fail();
        } catch (ExecutionException expected) {
        }
    }

    @Test
    public void relatedVideosListThePassedVideosAndOpenThePlayer() throws Exception {
        // a video that is gone: its related-videos tap does nothing
        PlayerActivity gone = open("v99");
        // A video the server lacks is reported by this toast.
        waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.findViewById(R.id.tv_video_about).performClick();
        // The related-videos tap on the missing video started no activity.
        assertNull(shadowOf(gone).getNextStartedActivity());
        PlayerActivity a = open("v11");
        waitFor(() -> text(a, 0).contains("相关视频(2)"));
        a.findViewById(R.id.tv_video_about).performClick();
        Activity list = Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String text = textOf(list.getWindow().getDecorView());
        // Title, then the two related titles in order; each .* under (?s) skips the lines that
        // follow a title.
        assertTrue(text, text.matches("(?s)相关视频\n儿童发热的家庭护理\n.*婴幼儿湿疹的护理\n.*"));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Child 1 is the second related row, which should open v12.
        View row = rv.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at one point inside the row are sent to the RecyclerView itself, so the
            // tap goes through its item touch handling rather than performClick.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, row.getTop() + 10, 0));
        }
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v12", play.getStringExtra("key_id"));
    }
}
