/*
 * Holds what a video share needs: a link, a title, a description and an image URL, all read-only
 * strings.
 */
package cn.dratalix.dajia.entity;

/**
 * 视频分享内容
 */
public class ShareVideo {
    private String link;
    private String title;
    private String description;
    private String imageUrl;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
