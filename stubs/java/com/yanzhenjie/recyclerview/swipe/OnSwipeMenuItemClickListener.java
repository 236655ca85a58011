package com.yanzhenjie.recyclerview.swipe;

/**
 * Stand-in for SwipeRecyclerView 1.0.x: only the members this app calls.
 * 菜单项点击；direction 右侧菜单为 SwipeMenuRecyclerView.RIGHT_DIRECTION。
 */
public interface OnSwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
