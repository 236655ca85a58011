/*
 * Exercises the search screen: typing and submitting a key, tapping a hot key or a history entry,
 * the no-result tip, and clearing history, with history kept by SearchHistoryDao. The fields a,
 * root and box are set by open and read by emptied and the tests, so open must run first. Screen
 * text is compared as one newline-joined string from textOf, so expected values list every visible
 * label in order.
 */
package cn.dratalix.dajia;

import static cn.dratalix.dajia.BrowseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.dratalix.dajia.activity.base.BaseSubActivity;
import cn.dratalix.dajia.db.dao.SearchHistoryDao;
import cn.dratalix.dajia.fragment.home.SearchFragment;
import cn.dratalix.dajia.utils.JumpUtil;

public class SearchTest extends AppTestBase {

    /**
     * Shown under history while the box is empty; open waits for it as the sign that the screen
     * has loaded.
     */
    private static final String HOT = "热门搜索\n高血压\n糖尿病\n肺癌\n儿童发热\n骨折\n冠心病\n";

    private Activity a;
    private View root;
    private EditText box;

    private void open(Activity search) throws Exception {
        a = search;
        root = a.getWindow().getDecorView();
        box = (EditText) a.findViewById(R.id.et_search);
        waitFor(() -> textOf(root).contains(HOT));
    }

    /** Empties the box (back to history and hot keys) once the history has re-read the store. */
    private String emptied() {
        // One second of main-looper time runs first, letting the history list finish reloading
        // before the box is cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        box.setText("");
        // Runs the work queued by the text change so the screen is back on history before its text
        // is read.
        runQueuedTasks();
        return textOf(root);
    }

    @Test
    public void typedHotKeyAndHistorySearchesFillTheBoxSaveTheKeyAndShowResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.fl_title_right));
        // The title bar's right button starts search; the recorded intent is built as the sub
        // screen.
        open(Robolectric.buildActivity(BaseSubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());

        box.setText("高血压");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> textOf(root).matches("高血压\n高血压的日常管理与用药\n\\d+次\n2017-06-20 09:30:00\n"));
        assertEquals("\n历史搜索\n高血压\n清空搜索历史\n" + HOT, emptied());

        // Child 1 of the flow layout is the second hot key; searching it puts it at the top of
        // history.
        tap(((ViewGroup) a.findViewById(R.id.flowLayout)).getChildAt(1));
        waitFor(() -> textOf(root).matches("糖尿病\n糖尿病饮食控制\n\\d+次\n2017-06-15 09:00:00\n糖尿病足的护理\n\\d+次\n2015-09-05 10:00:00\n"));
        assertEquals("\n历史搜索\n糖尿病\n高血压\n清空搜索历史\n" + HOT, emptied());

        // History child 1 is now the older key, and tapping it searches that key again.
        tap(((RecyclerView) a.findViewById(R.id.recyclerHistory)).getChildAt(1));
        waitFor(() -> textOf(root).matches("高血压\n高血压的日常管理与用药\n\\d+次\n2017-06-20 09:30:00\n"));
        tap(a.findViewById(R.id.ll_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void storedHistoryNewestFirstNoMatchTipEmptyBoxSavesNothingAndClear() throws Exception {
        SearchHistoryDao dao = new SearchHistoryDao();
        // Saving a key a second time keeps one entry and moves it to the front, so history reads
        // 骨折 then 肺癌.
        dao.saveHistory("骨折");
        dao.saveHistory("肺癌");
        dao.saveHistory("骨折");
        open(Robolectric.buildActivity(BaseSubActivity.class,
                JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(), SearchFragment.class)).setup().get());
        assertEquals("\n历史搜索\n骨折\n肺癌\n清空搜索历史\n" + HOT, textOf(root));

        box.setText("xyz");
        // The Enter key submits just like the IME search action.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> textOf(root).equals("xyz\n暂时没有相关视频，或者换个关键词试试吧\n"));
        assertEquals("\n历史搜索\nxyz\n骨折\n肺癌\n清空搜索历史\n" + HOT, emptied());
        // Submitting the emptied box adds no entry: the text is unchanged and the store still
        // holds 3.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("\n历史搜索\nxyz\n骨折\n肺癌\n清空搜索历史\n" + HOT, emptied());
        assertEquals(3, dao.getAllHistoryList().size());

        RecyclerView history = (RecyclerView) a.findViewById(R.id.recyclerHistory);
        // Child 3 comes after the three key rows and is the clear item; tapping it empties the
        // store and hides the history block.
        tap(history.getChildAt(3));
        assertEquals(0, dao.getAllHistoryList().size());
        assertEquals("\n" + HOT, textOf(root));
    }
}
