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

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表（可侧滑删除）。未读消息标题加粗、显示红点。
 */
public class MessageListAdapter extends SwipeMenuAdapter<MessageListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<Message> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<Message> getData() {
        return data;
    }

    /**
     * 越界时返回null
     */
    public Message getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addData(List<Message> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * null视为空列表
     */
    public void setNewData(List<Message> list) {
        data = list == null ? new ArrayList<Message>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        final ViewHolder holder = new ViewHolder(realContentView);
        realContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message item = data.get(position);
        // isView："0"未读，"1"已读
        boolean unread = "0".equals(item.getIsView());
        holder.tvTitle.setText(item.getTitle());
        holder.tvTitle.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                unread ? R.color.color_text_33 : R.color.color_text_99));
        holder.vDot.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.tvTime.setText(item.getCreateTime());
    }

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
