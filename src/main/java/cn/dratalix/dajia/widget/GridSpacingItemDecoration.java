/*
 * Adds horizontal spacing to the items of a RecyclerView laid out by a GridLayoutManager. When
 * haseHeader is true, adapter position 0 is left without insets. Each other item gets the full
 * leftRight gap on one side and leftRight / spanCount on the other, chosen by whether its position
 * is divisible by the span count.
 */
package cn.dratalix.dajia.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight, topBottom;

    private boolean haseHeader = true;

    public GridSpacingItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    public GridSpacingItemDecoration(boolean haseHeader, int leftRight, int topBottom) {
        this.haseHeader = haseHeader;
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The cast throws ClassCastException if the RecyclerView uses any other LayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int itemIndex = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();

        // With a header, position 0 keeps the empty rect it was given. The modulo below still
        // counts from adapter position 0, so the header shifts which items count as even.
        if (itemIndex == 0 && haseHeader) {
            return;
        }

        // Integer division applies to the small side. With leftRight 20 and spanCount 2, position
        // 4 gets (10, 0, 20, 0) and position 3 gets (20, 0, 10, 0). NO_POSITION (-1) gives -1 % 2
        // = -1, so it takes the else branch.
        if (itemIndex % spanCount == 0) {
            outRect.set(leftRight / spanCount, 0, leftRight, 0);
        } else {
            outRect.set(leftRight, 0, leftRight / spanCount, 0);
        }

    }
}
