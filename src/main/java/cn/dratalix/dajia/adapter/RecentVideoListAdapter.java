package cn.dratalix.dajia.adapter;

/**
 * 最近浏览的视频列表（可侧滑删除），行与收藏列表相同
 */
public class RecentVideoListAdapter extends FavoriteVideoListAdapter {
}
