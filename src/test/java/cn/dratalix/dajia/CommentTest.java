/*
 * Robolectric tests of the player's comment tab, opened on a given video through PlayerTest.open
 * and read through PlayerTest.text. Comments are added either directly through
 * VideoRequest.requestComment or through the write bar, and rows counts the adapter's data. The
 * tests check that comments load only when the tab is shown, page by ten with a retry after a
 * failed page, and that a sent comment is trimmed and shown under a masked mobile number.
 */
package cn.dratalix.dajia;

import static cn.dratalix.dajia.PlayerTest.open;
import static cn.dratalix.dajia.PlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.PlayerActivity;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.ConstantsNew;
import cn.dratalix.dajia.utils.UserUtil;

/** The comment page of the player: list, paging, pull to refresh, writing a comment. */
public class CommentTest extends AppTestBase {

    static int rows(PlayerActivity a) {
        // Counts the adapter's data items, so a load-more row is not included.
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData().size();
    }

    @Test
    public void commentsLoadWhenShownPageByTenAndRefreshOnPull() throws Exception {
        registerAndLogin(newMobile(), "123456");
        PlayerActivity a = open("v06");
        waitFor(() -> text(a, 0).contains("乳腺癌的早发现早治疗"));
        // Before the comment tab is clicked, 300 ms of idling must load no comments.
        idleFor(300);
        assertEquals(0, rows(a));
        a.findViewById(R.id.tv_tab_comment).performClick();
        runUntil(() -> text(a, 1).contains("暂时还没有评论留言~"));

        final int[] added = new int[1];
        // Eleven comments, one more than a page, so the list needs a second page.
        for (int i = 1; i <= 11; i++) {
            VideoRequest.requestComment("v06", "第" + i + "条", new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // A one-element array lets the anonymous callback count answers; the pull
                    // waits for all 11.
                    added[0]++;
                }
            });
        }
        runUntil(() -> added[0] == 11);
        View ptr = a.findViewById(R.id.ptr_frame);
        long t = SystemClock.uptimeMillis();
        // A manual pull on the frame: a down at y 100, fifty moves from 110 to 600 in 10 px steps
        // with event times rising by y, and an up at 600 at t+700.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 110; y <= 600; y += 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 600, 0));
        // The reload shows the first page: 10 of the 11 comments.
        runUntil(() -> rows(a) == 10);
        assertFalse(text(a, 1).contains("暂时还没有评论留言~"));
        // the last row shown asks for the next page: a failed answer offers a retry of that page
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        String url = ConstantsNew.BASE_URL;
        // Pointing requests at closedUrl makes the next-page load fail.
        ConstantsNew.BASE_URL = closedUrl();
        // Position 10 is the load-more row after ten comments.
        list.scrollToPosition(10);
        runUntil(() -> textOf(list).contains("加载失败，点击重试"));
        // Restored before the retry click, so the retried request succeeds and adds the 11th
        // comment.
        ConstantsNew.BASE_URL = url;
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        runUntil(() -> rows(a) == 11);
        // the short second page is the last: its load-more row goes and no third page is asked
        list.scrollToPosition(11);
        // 11 items are the 11 comments, with no load-more row left.
        runUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void writeCommentSendsItAndTheRefreshedListShowsIt() throws Exception {
        String mobile = registerAndLogin(newMobile(), "123456");
        PlayerActivity a = open("v07");
        // bar is the write bar, and entry is the comment entry it replaces while open.
        View bar = a.findViewById(R.id.bottom_write_layout), entry = a.findViewById(R.id.fl_comment);
        View send = a.findViewById(R.id.tv_send);
        EditText et = (EditText) a.findViewById(R.id.et_content);
        a.findViewById(R.id.tv_tab_comment).performClick();
        runUntil(() -> text(a, 1).contains("暂时还没有评论留言~"));

        a.findViewById(R.id.tv_see_all).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, entry.getVisibility());
        // With no text, send is not clickable.
        assertFalse(send.isClickable());
        a.findViewById(R.id.tv_cancel).performClick();
        // (the looper runs between taps, as a user's taps are apart)
        runUntil(() -> bar.getVisibility() == View.GONE && entry.getVisibility() == View.VISIBLE);

        a.findViewById(R.id.tv_see_all).performClick();
        et.setText(" 讲得真好 ");
        // Text with surrounding spaces is enough to make send clickable.
        assertTrue(send.isClickable());
        // a refused comment keeps the bar and the text
        String token = UserUtil.getAccessToken();
        // A token the server does not accept makes the send fail with the login toast.
        UserUtil.setAccessToken("stale");
        send.performClick();
        runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The text is kept exactly as typed, spaces included.
        assertEquals(" 讲得真好 ", et.getText().toString());

        UserUtil.setAccessToken(token);
        send.performClick();
        // the refreshed list's row is laid out after its data is set: wait for the row shown
        runUntil(() -> text(a, 1).contains("\n讲得真好\n") && bar.getVisibility() == View.GONE);
        String shown = text(a, 1);
        // The row begins with the author's mobile masked as the first three characters, four
        // stars, then the rest from index 7: for 12345678901 that is 123****8901. The comment
        // shows trimmed.
        assertTrue(shown, rows(a) == 1 && shown.startsWith(mobile.substring(0, 3) + "****" + mobile.substring(7) + "\n"));
        assertEquals(View.VISIBLE, entry.getVisibility());
        // After a successful send the text is cleared and send is not clickable again.
        assertEquals("", et.getText().toString());
        assertFalse(send.isClickable());
    }
}
