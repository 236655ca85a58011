/*
 * Checks the settings screen (cache size, cache clearing, logout visibility, about) and the web
 * pages opened from a home banner, a message, the register agreement and an unknown page. main
 * builds the main activity on a given tab, tab finds that tab fragment's view, settings opens the
 * settings screen from it, and web builds the WebViewActivity the previous screen started and
 * returns its title and loaded HTML. Each helper reads the last intent recorded by the screen it
 * is given, so the click that starts the next screen must come just before it.
 */
package cn.dratalix.dajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dratalix.dajia.activity.WebViewActivity;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.fragment.home.HomeFragment;
import cn.dratalix.dajia.fragment.message.MessageFragment;
import cn.dratalix.dajia.fragment.other.RegistFragment;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.UserUtil;

/** Settings and the web pages, each opened from its real start against the server stand-in. */
public class SettingWebTest extends AppTestBase {

    private static MainActivity main(int tab) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                JumpUtil.getIntentMain(RuntimeEnvironment.getApplication(), tab)).setup().get();
        // Gives the tab's first loads 300 ms before callers inspect it.
        idleFor(300);
        return main;
    }

    /** The view of the main screen's tab of that class. */
    private static View tab(MainActivity main, Class<?> cls) {
        // Takes the first attached fragment of the class; null if there is none, which callers do
        // not check.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static Activity settings(MainActivity main) {
        main.findViewById(R.id.ll_set).performClick();
        return Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The web page the activity opened: "title|html given to the WebView". */
    private static String web(Activity from) throws Exception {
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        final WebView view = (WebView) web.findViewById(R.id.webview);
        // The page arrives through loadDataWithBaseURL, not loadUrl, so the wait is for the shadow
        // to record such a call.
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        // Reuses VipPayTest's text helper for the title view.
        return VipPayTest.text(web, R.id.tv_title) + "|" + shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void settingsClearCacheAndAbout() throws Exception {
        registerAndLogin(newMobile(), "pass123");
        MainActivity main = main(3);
        File cached = new File(main.getCacheDir(), "img/cover.jpg");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // 2560 × 1024 bytes is 2.5 MB, which settings must show as 2.5MB.
            f.setLength(2560 * 1024);
        }
        Activity set = settings(main);
        assertEquals("设置|2.5MB", VipPayTest.text(set, R.id.tv_title) + "|" + VipPayTest.text(set, R.id.tv_cache));
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_logout).getVisibility());

        set.findViewById(R.id.ll_clear).performClick();
        // Clearing removes the files under the cache dir and the shown size drops to zero.
        assertFalse(cached.exists());
        assertEquals("0.0Byte", VipPayTest.text(set, R.id.tv_cache));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("缓存已清除", dialog.getContentView().getText().toString());
        // Confirming the dialog must neither log the user out nor close settings, checked after
        // 500 ms.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleFor(500);
        assertTrue(UserUtil.checkLogin(set) && !set.isFinishing());

        set.findViewById(R.id.tv_about).performClick();
        String about = web(set);
        assertTrue(about, about.startsWith("关于我们|") && about.contains("客服邮箱：service@dajia.example"));
    }

    @Test
    public void settingsHideLogoutWhenLoggedOut() throws Exception {
        assertEquals(View.GONE, settings(main(3)).findViewById(R.id.tv_logout).getVisibility());
    }

    @Test
    public void webPagesFromTheirStarts() throws Exception {
        // the first home banner, an article
        MainActivity home = main(0);
        // The pager is found before the wait; a tap at (10, 10) lands on its current page, the
        // first banner.
        final View banner = tab(home, HomeFragment.class).findViewById(R.id.viewPager);
        waitFor(() -> textOf(tab(home, HomeFragment.class)).contains("名医讲堂：夏季心血管保健"));
        VipPayTest.tap(banner, 10, 10);
        String article = web(home);
        assertTrue(article, article.startsWith("名医讲堂：夏季心血管保健|") && article.contains("血液黏稠度增加"));

        // the newest message, tapped in the messages tab
        registerAndLogin(newMobile(), "pass123");
        MainActivity messages = main(2);
        final RecyclerView list = (RecyclerView) tab(messages, MessageFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> textOf(list).startsWith("●\n新版本发布"));
        View row = list.getChildAt(0);
        // Tap coordinates are the row's offset within the list plus 10, so the tap lands inside
        // the first row.
        VipPayTest.tap(list, row.getLeft() + 10, row.getTop() + 10);
        String message = web(messages);
        assertTrue(message, message.startsWith("新版本发布|") && message.contains("新版支持最近浏览与收藏管理"));

        // the agreement, from the register screen
        Activity reg = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), RegistFragment.class, "注册")).setup().get();
        // The agreement link on the register screen opens its page.
        reg.findViewById(R.id.tv_protocol).performClick();
        String agreement = web(reg);
        assertTrue(agreement, agreement.startsWith("大家科普用户协议|") && agreement.contains("须使用本人手机号注册"));

        // a page the server does not have
        Robolectric.buildActivity(WebViewActivity.class, new Intent(reg, WebViewActivity.class)
                .putExtra("key_content", "m99").putExtra("key_url", "v1/news")).setup();
        // An id the server lacks ends in a toast rather than a page.
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
