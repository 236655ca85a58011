/*
 * Holds one row built in code from the content view and a right-hand strip of text buttons, moved
 * by scrolling the whole row. The library's layout can also carry a left menu, which this stub
 * never builds.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for SwipeRecyclerView 1.0.x: only the members this app calls.
 * 一行：内容占满宽度，右侧菜单排在内容之外；向左拖动超过 touch slop 时横向滚动露出菜单，
 * 松手按是否过半打开或关闭；菜单打开时点内容区只关闭菜单。
 */
public class SwipeMenuLayout extends FrameLayout implements Closeable {

    private final View mContentView;
    private final LinearLayout mMenuView;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    private ObjectAnimator mAnimator;

    SwipeMenuLayout(View contentView, SwipeMenu rightMenu) {
        super(contentView.getContext());
        mContentView = contentView;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < rightMenu.items.size(); i++) {
            final int menuPosition = i;
            View button = rightMenu.items.get(i).createButton();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuRecyclerView parent = (SwipeMenuRecyclerView) getParent();
                    if (parent.mSwipeMenuItemClickListener != null) {
                        parent.mSwipeMenuItemClickListener.onItemClick(SwipeMenuLayout.this,
                                parent.getChildAdapterPosition(SwipeMenuLayout.this), menuPosition,
                                SwipeMenuRecyclerView.RIGHT_DIRECTION);
                    }
                }
            });
            mMenuView.addView(button);
        }
        addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 行高取内容的高；菜单（高 MATCH_PARENT）与内容同高，不撑高这一行。 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    /** 行可横向滚动（向左露出菜单、打开时向右收起），外层 ViewPager 因此不抢走这次拖动。 */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction > 0 ? getScrollX() < mMenuView.getWidth() : isOpen();
    }

    public void smoothOpenMenu() {
        smoothScrollTo(mMenuView.getWidth());
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    void closeNow() {
        stopAnimation();
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200);
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
    }

    /** 横向移动超过 touch slop 且大于纵向：关闭时只认向左，打开时两个方向都认。 */
    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                && (dx < 0 || isOpen())) {
            mDragging = true;
            mLastX = ev.getX();
            stopAnimation();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // 菜单打开时按在内容区：拦下，抬起时关闭
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean wasDragging = mDragging;
                if (checkDrag(ev)) {
                    if (!wasDragging) {
                        cancelPress(ev);
                    }
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuView.getWidth(), x)), 0);
                    mLastX = ev.getX();
                    return true;
                }
                break;
            default: // UP / CANCEL
                if (mDragging) {
                    mDragging = false;
                    // On release, the row opens only if more than half the menu is showing. Fling
                    // speed is not measured here, whereas the library's layout also opens or
                    // closes on a fast enough fling.
                    if (getScrollX() > mMenuView.getWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                if (isOpen()) {
                    smoothCloseMenu();
                    cancelPress(ev);
                    return true;
                }
                break;
        }
        // 没有拖动时照常处理本行自己的点击
        super.onTouchEvent(ev);
        return true;
    }

    private void cancelPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
