package com.yanzhenjie.recyclerview.swipe;

/**
 * Stand-in for SwipeRecyclerView 1.0.x: only the members this app calls.
 * 打开了菜单的行，可被关闭。
 */
public interface Closeable {

    void smoothCloseMenu();
}
