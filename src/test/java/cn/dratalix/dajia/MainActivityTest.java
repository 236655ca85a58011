/*
 * Robolectric tests of MainActivity startup. They cover the four tab labels, the device record
 * written on first start and reported to v1/first, and which tab an intent opens and which tabs
 * load before they are shown.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.dratalix.dajia.app.App;
import cn.dratalix.dajia.fragment.mine.MineFragment;
import cn.dratalix.dajia.fragment.video.VideoFragment;
import cn.dratalix.dajia.request.base.HttpUtil;
import cn.dratalix.dajia.request.base.SimpleRequest;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsFourTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every tab label must appear somewhere in the decor view's text.
        String text = textOf(activity.getWindow().getDecorView());
        for (String tab : new String[]{"首页", "视频", "消息", "我的"}) {
            assertTrue(tab, text.contains(tab));
        }
    }

    @Test
    public void firstStartWritesTheDeviceAndSendsFirstALaterStartKeepsIt() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Clearing the default preferences and calling onCreate again makes the app take its
        // first-start path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.onCreate();
        final List<String> sent = new ArrayList<>();
        // Records the body of each finished request to v1/first; the cast assumes these are
        // SimpleRequest instances.
        RequestQueue.RequestFinishedListener listener = r -> {
            if (r.getUrl().equals(server.baseUrl() + "v1/first")) sent.add(new String(((SimpleRequest) r).getBody()));
        };
        HttpUtil.getRequestQueue().addRequestFinishedListener(listener);
        try {
            String id = UserUtil.getDeviceId();
            assertFalse(id.isEmpty());
            assertEquals(Build.MODEL, UserUtil.getDeviceName());
            // The body is compared as exact JSON text, with the device id as pushToken, so key
            // order and spacing must match.
            waitFor(() -> sent.contains("{\"pushToken\":\"" + id + "\"}"));
            // A second onCreate, with preferences now set, must keep the same id.
            app.onCreate();
            assertEquals(id, UserUtil.getDeviceId());
        } finally {
            // Removed in finally so the listener stops recording even when an assertion fails.
            HttpUtil.getRequestQueue().removeRequestFinishedListener(listener);
        }
    }

    @Test
    public void keyTabOpensThatTabWhichLoadsAndOtherTabsLoadWhenShown() throws Exception {
        registerAndLogin(newMobile(), "123456");
        // Index 3 asks for the fourth tab, which the pager must show as its current item.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                JumpUtil.getIntentMain(RuntimeEnvironment.getApplication(), 3)).setup().get();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        View mine = BrowseTest.page(a, MineFragment.class), videos = BrowseTest.page(a, VideoFragment.class);
        waitFor(() -> textOf(mine).contains("匿名用户"));
        // The video list stays empty until its tab is shown, then loads a page of 10.
        assertTrue(BrowseTest.ids(videos).isEmpty());
        BrowseTest.tap(a.findViewById(R.id.tv_tab_video));
        waitFor(() -> BrowseTest.ids(videos).size() == 10);
    }
}
