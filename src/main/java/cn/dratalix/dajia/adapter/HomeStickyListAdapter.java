package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.utils.GlideUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 首页Banner下方的置顶视频列表
 */
public class HomeStickyListAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public HomeStickyListAdapter() {
        super(R.layout.item_home_sticky);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        // Title and creation time are shown as the server sends them, without formatting.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, item.getCreateTime());
        GlideUtil.displayImage(mContext, helper.getView(R.id.iv_image), item.getImage());
    }
}
