/*
 * A ViewPager meant to sit inside another horizontally scrolling parent. On each touch it decides,
 * through requestDisallowInterceptTouchEvent, whether the parent may take the gesture. It claims
 * the gesture on ACTION_DOWN and re-decides on each move once the finger passes the touch slop.
 * Vertical drags, single-page adapters and drags past the first or last page are released to the
 * parent; the rest are kept. A release close to the down point counts as a tap and goes to
 * OnSingleTouchListener. currentItem comes from onPageScrolled, so it follows the page being
 * dragged.
 */
package cn.dratalix.dajia.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.dratalix.dajia.utils.L;

/*处理子ViewPager,父TabViewPager滑动事件的冲突*/
public class InnerViewPager extends ViewPager {
    /**
     * The current and down points are in this view's local coordinates, as taken from getX and
     * getY.
     */
    PointF curP = new PointF();
    PointF downP = new PointF();
    OnSingleTouchListener onSingleTouchListener;
    /**
     * touchSlop is the platform's scaled distance, in pixels, before a movement counts as a drag.
     */
    int touchSlop;
    int currentItem = 0;

    public InnerViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the index of the leftmost page on screen during a scroll. Mid-drag from page
        // 2 back toward page 1, currentItem already reads 1.
        currentItem = position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getChildCount() < 0) {
            return super.dispatchTouchEvent(event);
        }

        curP.x = event.getX();
        curP.y = event.getY();

        switch (event.getAction()) {
            //事件分发，保存可能移动的点
            case MotionEvent.ACTION_DOWN:
                downP.x = event.getX();
                downP.y = event.getY();
                // Blocking interception on down stops the parent from taking the first moves
                // before this pager has decided who owns the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //是否把事件上传
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move, so the
                // decision uses the total travel of the gesture.
                float deltaY = Math.abs(downP.y - curP.y);
                float deltaX = Math.abs(downP.x - curP.x);
                L.e("InnerViewPager deltaX " + deltaX + "  deltaY " + deltaY);
                // Within the slop on both axes nothing is decided yet. With a slop of 16, a move
                // of dx 10 and dy 5 is passed on unchanged.
                if (deltaX < touchSlop && deltaY < touchSlop) {
                    return super.dispatchTouchEvent(event);
                }

                // A mostly vertical drag, such as dy 30 against dx 20, is released so the parent
                // can scroll vertically.
                if (deltaY > deltaX) {
                    L.e("InnerViewPager 垂直滚动");
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                // The adapter must be set by now; with no adapter, getAdapter() returns null and
                // this line throws.
                int totalCount = getAdapter().getCount();

                L.e("InnerViewPager currentItem " + currentItem + "  totalCount " + totalCount);
                if (totalCount == 1) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                // On the last page, dragging right back to the previous page stays with this
                // pager. Dragging left, where no next page exists, is given to the parent.
                if (currentItem == totalCount - 1) {
                    L.e("InnerViewPager 最后一页");
                    float moveX = curP.x - downP.x;
                    if (moveX > 0) { // 向右滑动
                        if (moveX > touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else { // 向左滑动
                        if (Math.abs(moveX) > touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                }

                // On the first page the rule is mirrored: dragging left into page 1 stays here,
                // and dragging right, where no earlier page exists, goes to the parent.
                if (currentItem == 0) {
                    float moveX = curP.x - downP.x;
                    if (moveX > 0) { // 向右滑动
                        if (moveX > touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else { // 向左滑动
                        if (Math.abs(moveX) > touchSlop) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                }

                L.e("InnerViewPager 子ViewPager work");
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //释放事件 可能触发单机事件
            case MotionEvent.ACTION_UP:
                float deltaXUp = curP.x - downP.x;
                float deltaYUp = curP.y - downP.y;
                // The tap threshold is half the slop with integer division, so a slop of 15 allows
                // at most 6 pixels of travel on each axis. Returning true consumes the up event,
                // so ViewPager and its children never receive it.
                if (Math.abs(deltaXUp) < (touchSlop / 2) && Math.abs(deltaYUp) < (touchSlop / 2)) {
                    onSingleTouch();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void onSingleTouch() {//单机事件
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
