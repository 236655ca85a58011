package cn.dratalix.dajia.adapter;

/**
 * 搜索结果列表，行与视频列表相同
 */
public class VideoSearchAdapter extends VideoListAdapter {
}
