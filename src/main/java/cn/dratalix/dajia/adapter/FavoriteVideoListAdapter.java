package cn.dratalix.dajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.utils.GlideUtil;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的视频列表（可侧滑删除）
 */
public class FavoriteVideoListAdapter extends SwipeMenuAdapter<FavoriteVideoListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<Video> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<Video> getData() {
        return data;
    }

    /**
     * 越界时返回null
     */
    public Video getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addData(List<Video> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * null视为空列表
     */
    public void setNewData(List<Video> list) {
        data = list == null ? new ArrayList<Video>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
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
        Video item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvViewCount.setText(item.getViewCount() + "次");
        holder.tvTime.setText(item.getCreateTime());
        GlideUtil.displayImage(holder.itemView.getContext(), holder.ivImage, item.getImage());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvViewCount;
        TextView tvTime;

        ViewHolder(View view) {
            super(view);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvViewCount = (TextView) view.findViewById(R.id.tv_view_count);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
