/*
 * Bundles the three parts of the home screen: banner entries, sticky videos and the regular video
 * list. Banner is a static nested class, so its instances need no enclosing Home.
 */
package cn.dratalix.dajia.entity;

import java.util.List;

/**
 * 首页数据：轮播图、置顶视频、视频列表
 */
public class Home {
    private List<Banner> bannerList;
    private List<Video> stickyVideoList;
    private List<Video> videoList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public List<Video> getStickyVideoList() {
        return stickyVideoList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    /**
     * 轮播图，type 1 文章，2 视频
     */
    public static class Banner {
        private String id;
        private String title;
        /**
         * A new instance holds 0 here until set, which matches neither of the two listed types.
         */
        private int type;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }
}
