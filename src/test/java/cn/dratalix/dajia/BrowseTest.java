/*
 * Robolectric tests that drive the home and video tabs of MainActivity with synthetic touches,
 * then check list contents, banner state and the screens each tap starts. Touches are built from a
 * view's window position and dispatched from the root view, so the hierarchy routes them by hit
 * testing as it would a finger's. tap runs queued tasks before it returns. page finds a fragment's
 * view, and ids reads the Video ids from the list adapter. started pops the next started intent
 * and renders it as the class short name plus extras, which is the form every assertion compares
 * against.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.home.HomeFragment;
import cn.dratalix.dajia.fragment.video.VideoFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Home (banner, sticky list, grid) and the video list with its filters. */
public class BrowseTest extends AppTestBase {

    /**
     * Returns a window point on the view's horizontal centre. A negative dy picks the vertical
     * centre; otherwise dy is the offset from the view's top. For a 100x50 view at window (0,
     * 200), at(v, -1) gives (50, 225) and at(v, 10) gives (50, 210).
     */
    private static float[] at(View v, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + (dy < 0 ? v.getHeight() / 2f : dy)};
    }

    /**
     * Down time and event time are both the current uptime. The event goes to the root view rather
     * than v, so the hierarchy delivers it to whichever view lies under the point. dy shifts only
     * the y coordinate.
     */
    private static void touch(View v, int action, float[] xy, float dy) {
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0], xy[1] + dy, 0));
    }

    /** A finger's tap at the middle of the view, dispatched from the window. */
    static void tap(View v) {
        float[] xy = at(v, -1);
        touch(v, MotionEvent.ACTION_DOWN, xy, 0);
        touch(v, MotionEvent.ACTION_UP, xy, 0);
        runQueuedTasks();
    }

    /** A pull down from the top of a pull-to-refresh frame, released (then wait with runUntil). */
    static void pull(View frame) {
        // Starts 10 px below the frame's top so the down lands inside it.
        float[] xy = at(frame, 10);
        // Sends 22 events: a down at offset 0, moves at 30, 60 up to 600 px, and an up at 630 px.
        // This gives a steady 630 px downward drag before release; the refresh finishes later,
        // which is why callers wait afterwards.
        for (int i = 0; i <= 21; i++) {
            touch(frame, i == 0 ? MotionEvent.ACTION_DOWN : i < 21 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, xy, 30 * i);
        }
    }

    /**
     * Returns the view of the first fragment of the given class in the manager, and fails the test
     * with the class as message when there is none.
     */
    static View page(MainActivity a, Class<?> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls);
    }

    /** Ids of the videos the page's list holds. */
    static List<String> ids(View page) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // The raw casts require the adapter's data to hold Video items and throw
        // ClassCastException otherwise.
        for (Object v : ((BaseQuickAdapter) list.getAdapter()).getData()) ids.add(((Video) v).getId());
        return ids;
    }

    /** The screen the activity started last, with its extras. */
    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // With none pending it returns null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Strips everything up to the last dot, so a name ending in .activity.PlayerActivity
        // becomes PlayerActivity, then appends the Bundle's toString, e.g. "PlayerActivity
        // Bundle[{key_id=v05}]".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getExtras();
    }

    static void showRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        runQueuedTasks();
    }

    /**
     * Returns the drawable resource the i-th banner dot was created from, which tells checked dots
     * from normal ones.
     */
    private static int dot(View home, int i) {
        ImageView dot = (ImageView) ((ViewGroup) home.findViewById(R.id.ll_dot)).getChildAt(i);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsBannerStickyAndGridOpensThemAndRefreshes() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(a, HomeFragment.class);
        // Ten grid ids mark the end of the first home load; the banner and sticky list are checked
        // only after it.
        waitFor(() -> ids(home).size() == 10);
        assertEquals("名医讲堂：夏季心血管保健", ((TextView) home.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_dot)).getChildCount());
        RecyclerView sticky = (RecyclerView) home.findViewById(R.id.recyclerViewList);
        // Three sticky rows are laid out, and the second opens the player on video v05.
        assertEquals(3, sticky.getChildCount());
        tap(sticky.getChildAt(1));
        assertEquals("PlayerActivity Bundle[{key_id=v05}]", started(a));

        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerView);
        // Scrolls so adapter position 2 has a view holder; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        showRow(grid, 2);
        tap(grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("PlayerActivity Bundle[{key_id=v20}]", started(a));
        // Kept for comparison: the refresh button must change the list, and the later pull must
        // bring this first set back.
        List<String> first = ids(home);
        showRow(grid, 11);
        tap(home.findViewById(R.id.tv_refresh));
        waitFor(() -> !ids(home).equals(first));

        tap(home.findViewById(R.id.fl_title_right));
        // The title's right button opens the search fragment inside BaseSubActivity, named by its
        // full class in the extras.
        assertEquals("BaseSubActivity Bundle[{key_fragment_type=cn.dratalix.dajia.fragment.home.SearchFragment}]", started(a));
        showRow(grid, 0);
        pull(home.findViewById(R.id.ptr_frame));
        // Unlike the refresh button, the pull reload yields the same ids as the first load.
        runUntil(() -> ids(home).equals(first));
    }

    @Test
    public void bannerAdvancesEvery3sWrapsAndATapOpensByType() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(a, HomeFragment.class);
        waitFor(() -> ids(home).size() == 10);
        TextView desc = (TextView) home.findViewById(R.id.tv_desc);
        View banner = home.findViewById(R.id.viewPager);
        // Each three-second idle of the main looper advances the banner one page. With three items
        // the sequence is 0 to 1, where a tap opens video v20; then 1 to 2, where a tap opens a
        // web page with content b3; then 2 wraps back to 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("糖尿病饮食控制", desc.getText().toString());
        // Only the current page's dot uses the checked drawable.
        assertEquals(R.drawable.backgroud_dot_checked, dot(home, 1));
        assertEquals(R.drawable.backgroud_dot_normal, dot(home, 0));
        tap(banner);
        assertEquals("PlayerActivity Bundle[{key_id=v20}]", started(a));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(banner);
        assertEquals("WebViewActivity Bundle[{key_title=大家医学视频全新上线, key_url=v1/bannerView, key_content=b3}]", started(a));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three steps from item 0 with three items bring the banner back to its first caption and
        // dot.
        assertEquals("名医讲堂：夏季心血管保健", desc.getText().toString());
        assertEquals(R.drawable.backgroud_dot_checked, dot(home, 0));
    }

    /** A tab's view is destroyed and made again (as a pager does with a far page): both headers come back. */
    @Test
    public void rebuiltHomeAndVideoViewsShowTheirHeadersAgain() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = page(a, HomeFragment.class);
        waitFor(() -> ids(home).size() == 10);
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        // Detaching both tab fragments destroys their views while the fragments stay in the
        // manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof VideoFragment) {
                a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            }
        }
        // the destroyed view's banner no longer turns
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, banner.getCurrentItem());
        // Reattaching every fragment builds new views; the old home and banner references are not
        // used after this.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        View newHome = page(a, HomeFragment.class), videos = page(a, VideoFragment.class);
        // The video tab loads only when shown, so it is selected before waiting for both lists.
        tap(a.findViewById(R.id.tv_tab_video));
        waitFor(() -> ids(newHome).size() == 10 && ids(videos).size() == 10);
        // Exactly 3 pages and 3 dots, the same as on first load, and the first year filter is
        // checked again.
        assertEquals(3, ((ViewPager) newHome.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) newHome.findViewById(R.id.ll_dot)).getChildCount());
        assertTrue(((RadioButton) ((ViewGroup) videos.findViewById(R.id.rg_year)).getChildAt(0)).isChecked());
    }

    @Test
    public void videoListLoadsMoreRefreshesFiltersEndsShortPagesAndOpensAVideo() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View videos = page(a, VideoFragment.class);
        tap(a.findViewById(R.id.tv_tab_video));
        // The video list loads only after its tab is tapped; 10 rows is one page.
        waitFor(() -> ids(videos).size() == 10);
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recyclerView);
        // Adapter position 0 is a header row; the single filtered video v03 sits at position 1
        // below. With 10 videos, position 11 is therefore the load-more row, and showing it loads
        // page two: 20 videos, the 11th being v03.
        showRow(list, 11);
        runUntil(() -> ids(videos).size() == 20);
        assertEquals("v03", ids(videos).get(10));
        // Position 21 is the load-more row after 20 videos; the third page brings 5, making 25.
        showRow(list, 21);
        runUntil(() -> ids(videos).size() == 25);
        // the short third page is the last: its load-more row goes and no fourth page is asked
        showRow(list, 26);
        // 26 items are the header plus 25 videos, so the count holds only once the load-more row
        // is gone.
        runUntil(() -> list.getAdapter().getItemCount() == 26);
        showRow(list, 0);
        PtrFrameLayout ptr = (PtrFrameLayout) videos.findViewById(R.id.ptr_frame);
        pull(ptr);
        // Besides the reload to one page, the wait covers the refresh ending and the content
        // settling back to top 0.
        runUntil(() -> ids(videos).size() == 10 && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);

        // Each filter group is a radio group. A tap reloads with the filters combined, so each
        // choice narrows the previous set: 5 ids, then 2, then only v03.
        tap(((ViewGroup) videos.findViewById(R.id.rg_attention_type)).getChildAt(1));
        waitFor(() -> ids(videos).equals(Arrays.asList("v01", "v02", "v03", "v04", "v25")));
        tap(((ViewGroup) videos.findViewById(R.id.rg_year)).getChildAt(2));
        waitFor(() -> ids(videos).equals(Arrays.asList("v03", "v04")));
        tap(((ViewGroup) videos.findViewById(R.id.rg_watch_type)).getChildAt(2));
        waitFor(() -> ids(videos).equals(Arrays.asList("v03")));
        // a page of fewer than 10 is the last: the load-more row goes and nothing more is asked
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 2 items are the header and v03, with no load-more row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(textOf(list).contains("加载失败"));
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("PlayerActivity Bundle[{key_id=v03}]", started(a));
    }
}
