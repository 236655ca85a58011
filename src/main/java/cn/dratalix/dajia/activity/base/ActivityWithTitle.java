/*
 * Adds a title bar to BaseSubActivity's fragment screen. It swaps in a layout with a title and a
 * back icon, shows key_title, and lets the hosted fragment take over back handling through a
 * listener.
 */
package cn.dratalix.dajia.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dratalix.dajia.R;

/**
 * 带标题栏的子页面容器：标题为 key_title，返回键交给 BackPressdListener
 */
public class ActivityWithTitle extends BaseSubActivity {

    /**
     * Null means default back behavior; the hosted fragment sets it.
     */
    private BackPressdListener backPressdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the content view here, so the title views exist only after this
        // call.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("key_title"));
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must still contain fl_container, where the base class adds the fragment.
        return R.layout.activity_with_title;
    }

    /**
     * Title-bar back and hardware back both end here.
     */
    @Override
    public void onBackPressed() {
        // A set listener replaces the default back behavior entirely, so it must finish the
        // activity itself when it wants to leave. The base class's swipe gesture also calls
        // onBackPressed, so it reaches the listener too.
        if (backPressdListener != null) {
            backPressdListener.back();
        } else {
            super.onBackPressed();
        }
    }

    public void setBackPressdListener(BackPressdListener backPressdListener) {
        this.backPressdListener = backPressdListener;
    }

    public interface BackPressdListener {
        void back();
    }
}
