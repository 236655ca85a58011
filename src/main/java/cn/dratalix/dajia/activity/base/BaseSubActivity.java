package cn.dratalix.dajia.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.dratalix.dajia.R;

import in.srain.cube.util.LocalDisplay;

/**
 * 子页面容器：显示 key_fragment_type 指定的Fragment，intent 的 extras 作为它的参数
 */
public class BaseSubActivity extends AppCompatActivity {

    /**
     * Set in onCreate on both paths. After recreation it is the instance the fragment manager
     * restored.
     */
    protected Fragment fragment;
    private OnFinishListener onFinishListener;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // On recreation the manager restores the fragment itself, and adding it again would stack
        // a second copy. "key_fragment_type" must be a full class name with a public no-arg
        // constructor.
        if (savedInstanceState == null) {
            // Fragment.instantiate is Class.forName + newInstance + setArguments
            fragment = Fragment.instantiate(this, getIntent().getStringExtra("key_fragment_type"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fast swipe to the right closes the screen like back, unless the fragment says
                // it cannot finish (the swipe-delete lists need that gesture for their rows).
                if (e1 != null && e2.getX() - e1.getX() > LocalDisplay.dp2px(120) && velocityX > 2 * Math.abs(velocityY)
                        && (onFinishListener == null || onFinishListener.canFinish())) {
                    // Example: a 150dp drag at 1000 px/s across and 400 px/s down closes the
                    // screen. At 600 px/s down it does not, because 1000 is less than 1200.
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.activity_sub;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children, so the swipe works over scrolling
        // lists. Its result is ignored so the children still get the event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity routes only the results the fragment started itself (request index in
        // the high 16 bits); those the fragment started through the activity are handed over here.
        if (requestCode >> 16 == 0 && fragment != null) {
            // Example: request code 0x10005 gives 1 after the shift and is routed by
            // FragmentActivity; code 5 gives 0 and is handed over here.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Asked before the swipe gesture closes the screen; back and finish() are never blocked.
     */
    public interface OnFinishListener {
        boolean canFinish();
    }
}
