package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeRecyclerView 1.0.x: only the members this app calls.
 * 子类给出内容 View 和 ViewHolder；列表为 SwipeMenuRecyclerView 且创建器给了右侧菜单时，
 * 内容被包进 SwipeMenuLayout，onCompatCreateViewHolder 收到的就是这个包装（findViewById 照常可用）。
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).mSwipeMenuCreator != null) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            ((SwipeMenuRecyclerView) parent).mSwipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            // Only the right menu is used; any items the creator puts in the left menu are
            // dropped, whereas the library would build a left swipe menu from them.
            if (!rightMenu.items.isEmpty()) {
                contentView = new SwipeMenuLayout(contentView, rightMenu);
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    /** 回收的行以关闭状态再用。 */
    @Override
    public void onViewRecycled(VH holder) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeNow();
        }
    }
}
