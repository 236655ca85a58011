/*
 * Wraps the playback URL of one video behind a single getter.
 */
package cn.dratalix.dajia.entity;

/**
 * 视频播放信息
 */
public class ViewVideo {
    /** 播放地址 */
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }
}
