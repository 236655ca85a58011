package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.utils.GlideUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 首页视频网格（两列）
 */
public class HomeAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.item_home_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // The image is loaded on every bind because rows are recycled.
        GlideUtil.displayImage(mContext, helper.getView(R.id.iv_image), item.getImage());
    }
}
