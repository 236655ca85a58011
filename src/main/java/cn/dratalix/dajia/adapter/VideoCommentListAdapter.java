/*
 * Fills comment rows with the author name, text and time, and loads the author avatar.
 */
package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Comment;
import cn.dratalix.dajia.utils.GlideUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 视频评论列表
 */
public class VideoCommentListAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public VideoCommentListAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        helper.setText(R.id.tv_name, item.getUserName())
                .setText(R.id.tv_content, item.getCommentText())
                .setText(R.id.tv_time, item.getCreateTime());
        // Uses GlideUtil's user-photo helper rather than displayImage, which the video rows use
        // for covers.
        GlideUtil.displayPhotoUser(mContext, helper.getView(R.id.iv_photo), item.getIcon());
    }
}
