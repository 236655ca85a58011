/*
 * Represents a video for both list and detail use. Serializable lets it travel through an Intent;
 * since relatedVideoList holds further Video objects, the whole nested list is serialized with it,
 * so the runtime List must be serializable too. upCount and favoriteCount are the only counts with
 * setters.
 */
package cn.dratalix.dajia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 视频（列表项与详情共用；放进 Intent，所以可序列化）
 */
public class Video implements Serializable {
    private String id;
    private String title;
    /** 封面图地址 */
    private String image;
    /**
     * Read-only, unlike upCount and favoriteCount.
     */
    private int viewCount;
    private int upCount;
    private int favoriteCount;
    /** 详情网页地址 */
    private String detailLink;
    /** 专家id，"0" 表示没有专家 */
    private String expertId;
    private String createTime;
    /**
     * Holds Video objects of the same type, so entries can nest; each nested item is serialized
     * together with its parent.
     */
    private List<Video> relatedVideoList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<Video> getRelatedVideoList() {
        return relatedVideoList;
    }
}
