/*
 * Base for swipe-to-delete lists. It owns the item list, reports row taps by adapter position, and
 * leaves view creation and binding to subclasses. Subclasses supply the row content through the
 * swipe library and a holder through newViewHolder.
 */
package cn.dratalix.dajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑删除的列表（消息、收藏、最近浏览）共用的数据与点击
 */
public abstract class SwipeListAdapter<T, VH extends RecyclerView.ViewHolder> extends SwipeMenuAdapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Shared with subclasses, which read it in onBindViewHolder.
     */
    protected List<T> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<T> getData() {
        // Returns the live list, not a copy, so changes made through it need a matching notify
        // call.
        return data;
    }

    /**
     * 越界时返回null
     */
    public T getItem(int position) {
        // For example, position 5 with 5 items returns null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addData(List<T> list) {
        // With 10 items and 3 added, rows 10 to 12 are announced as inserted.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * null视为空列表
     */
    public void setNewData(List<T> list) {
        // The given list itself becomes the adapter's list, so later changes the caller makes to
        // it show up here.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 由行视图创建ViewHolder
     */
    protected abstract VH newViewHolder(View view);

    @Override
    public VH onCompatCreateViewHolder(View realContentView, int viewType) {
        final VH holder = newViewHolder(realContentView);
        realContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because the holder may have moved since it was created.
                // NO_POSITION, such as during a removal, is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(position);
            }
        });
        return holder;
    }
}
