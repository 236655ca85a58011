package cn.dratalix.dajia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsFourTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String text = textOf(activity.getWindow().getDecorView());
        for (String tab : new String[]{"首页", "视频", "消息", "我的"}) {
            assertTrue(tab, text.contains(tab));
        }
    }
}
