/*
 * Fills video rows with cover, title, view count and date; VideoSearchAdapter reuses these rows
 * unchanged.
 */
package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.utils.GlideUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 视频列表：封面、标题、播放次数、时间
 */
public class VideoListAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public VideoListAdapter() {
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        // A count of 120 is shown as "120次", and the time string is shown exactly as the Video
        // holds it.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_view_count, item.getViewCount() + "次")
                .setText(R.id.tv_time, item.getCreateTime());
        GlideUtil.displayImage(mContext, helper.getView(R.id.iv_image), item.getImage());
    }
}
