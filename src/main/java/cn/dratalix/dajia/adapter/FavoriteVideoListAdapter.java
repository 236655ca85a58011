/*
 * Binds favorite videos into swipe-enabled rows. It inflates the row content, the base class
 * attaches the click handling, and onBindViewHolder fills the cover, title, view count and date
 * from the shared data list.
 */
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

/**
 * 收藏的视频列表（可侧滑删除）
 */
public class FavoriteVideoListAdapter extends SwipeListAdapter<Video, FavoriteVideoListAdapter.ViewHolder> {

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Returns only the content view. The swipe library supplies the surrounding menu layout
        // and passes this view back to onCompatCreateViewHolder.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
    }

    @Override
    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the base class's list directly. The position comes from the RecyclerView, so it is
        // within bounds.
        Video item = data.get(position);
        holder.tvTitle.setText(item.getTitle());
        // A view count of 25 shows as "25次".
        holder.tvViewCount.setText(item.getViewCount() + "次");
        holder.tvTime.setText(item.getCreateTime());
        GlideUtil.displayImage(holder.itemView.getContext(), holder.ivImage, item.getImage());
    }

    /**
     * Looks up the four row views once per holder, so binding does no view searches.
     */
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
