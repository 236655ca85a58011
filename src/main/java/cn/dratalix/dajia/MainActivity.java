/*
 * Hosts the app's four main pages in a ViewPager with four tab labels. A tap on a label or a swipe
 * changes the page, and every page change recolors the labels through updateTabs. The starting
 * page comes from the key_tab extra, both at creation and when the activity is reused through
 * onNewIntent. A receiver registered in onCreate and removed in onDestroy shows the unread-message
 * count on a badge.
 */
package cn.dratalix.dajia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.dratalix.dajia.fragment.home.HomeFragment;
import cn.dratalix.dajia.fragment.message.MessageFragment;
import cn.dratalix.dajia.fragment.mine.MineFragment;
import cn.dratalix.dajia.fragment.video.VideoFragment;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;

/**
 * 主页面：首页、视频、消息、我的 四个Tab
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created once with the activity. The array index is both the page index and the tag of the
     * matching tab label, so this order must match the tabs array built in onCreate.
     */
    private final Fragment[] fragments = {new HomeFragment(), new VideoFragment(), new MessageFragment(), new MineFragment()};
    private ViewPager viewPager;
    private TextView[] tabs;
    private TextView tvMessageCount;

    /**
     * 未读消息数，0 时隐藏
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. A count of 3 sets the badge text to "3" and makes it
            // visible.
            int count = intent.getIntExtra("key_content", 0);
            tvMessageCount.setText(String.valueOf(count));
            tvMessageCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvMessageCount = (TextView) findViewById(R.id.tv_message_count);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_video),
                (TextView) findViewById(R.id.tv_tab_message), (TextView) findViewById(R.id.tv_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // Each label's tag is its index, which onClick turns back into a page number.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // All four pages stay alive, so they keep their state when switching tabs
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // ViewPager clamps the index into 0..3. A missing key_tab opens the home page, and a value
        // of 7 would open the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("key_tab", 0), false);
        // Colors the labels for the starting page directly rather than relying on a page-selected
        // callback.
        updateTabs(viewPager.getCurrentItem());
        // The pager marks its first page visible before that page has a view, so BaseFragment
        // skips lazyLoad; once the pager is laid out the views exist and the hint is given again.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                fragments[viewPager.getCurrentItem()].setUserVisibleHint(true);
            }
        });
        // Must stay paired with the unregister call in onDestroy; the same receiver instance is
        // used for both.
        BroadCastManagerUtil.registerBroadCast(receiver, new IntentFilter("com.iwrsmed.everset.message_tip"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new extras.
        setIntent(intent);
        // Without key_tab, the current page is the default, so the activity stays where it is.
        viewPager.setCurrentItem(intent.getIntExtra("key_tab", viewPager.getCurrentItem()), false);
    }

    @Override
    public void onClick(View v) {
        // Jumps without smooth scrolling; the page-change listener then recolors the labels.
        viewPager.setCurrentItem((Integer) v.getTag(), false);
    }

    /**
     * Uses the theme color for the label at position and gray for all the others. For position 2,
     * only the message label is highlighted.
     */
    private void updateTabs(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_theme : R.color.color_text_66));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
