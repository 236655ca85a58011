/*
 * Swipe-enabled message rows. Each bind reads the isView flag and styles the row as read or
 * unread. Rows are recycled, so the title's weight, the title's color and the dot are set on every
 * bind, in both states.
 */
package cn.dratalix.dajia.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Message;

/**
 * 消息列表（可侧滑删除）。未读消息标题加粗、显示红点。
 */
public class MessageListAdapter extends SwipeListAdapter<Message, MessageListAdapter.ViewHolder> {

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
    }

    @Override
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message item = data.get(position);
        // isView："0"未读，"1"已读
        boolean unread = "0".equals(item.getIsView());
        holder.tvTitle.setText(item.getTitle());
        // Both branches set the style because a recycled holder may still carry the previous row's
        // bold title.
        holder.tvTitle.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                unread ? R.color.color_text_33 : R.color.color_text_99));
        // GONE rather than INVISIBLE, so read rows keep no space for the dot.
        holder.vDot.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.tvTime.setText(item.getCreateTime());
    }

    /**
     * Holds the dot and text views, found once per row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View vDot;
        TextView tvTitle;
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            vDot = view.findViewById(R.id.v_dot);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
