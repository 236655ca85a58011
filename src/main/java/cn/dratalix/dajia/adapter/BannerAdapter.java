/*
 * A pager adapter that shows one cropped image per banner and caches each ImageView by position,
 * so paging back reuses an already loaded image instead of reloading it. Returning POSITION_NONE
 * makes every notifyDataSetChanged rebuild all pages through instantiateItem.
 */
package cn.dratalix.dajia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dratalix.dajia.entity.Home;
import cn.dratalix.dajia.utils.GlideUtil;

import java.util.List;

/**
 * 首页Banner轮播：每个banner一页图片，页面顺序与列表一致（HomeFragment按页码取banner）。
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * getCount reads its size, so it must not be null.
     */
    private List<Home.Banner> list;
    private Context ctx;
    // 已创建的页面，按位置保存
    private SparseArray<ImageView> views = new SparseArray<>();

    public BannerAdapter(List<Home.Banner> list, Context ctx) {
        this.list = list;
        this.ctx = ctx;
    }

    /**
     * 丢弃保存的页面（banner列表不变），之后的页面重新创建
     */
    public void clear() {
        views.clear();
    }

    /**
     * 换成新的banner列表（先clear），notifyDataSetChanged后已显示的页面也重新创建
     */
    public void setList(List<Home.Banner> list) {
        this.list = list;
    }

    @Override
    public int getItemPosition(Object object) {
        // After a data change every existing page counts as gone, so the pager destroys and
        // re-creates each one.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view for this position is reused as is, whatever the list now holds, until
        // clear() empties the cache.
        ImageView iv = views.get(position);
        if (iv == null) {
            iv = new ImageView(ctx);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.displayImage(ctx, iv, list.get(position).getImage());
            views.put(position, iv);
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the cache for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }
}
