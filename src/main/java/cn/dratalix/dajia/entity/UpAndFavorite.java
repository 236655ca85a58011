/*
 * Holds two independent int flags, isUp and isFavorite, readable through getters only.
 */
package cn.dratalix.dajia.entity;

/**
 * 点赞/收藏状态，1 表示已点赞/已收藏
 */
public class UpAndFavorite {
    private int isUp;
    private int isFavorite;

    public int getIsUp() {
        return isUp;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}
