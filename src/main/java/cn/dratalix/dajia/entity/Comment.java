/*
 * Holds one comment on a video: the commenter's name and icon, the comment text and its creation
 * time, all exposed only through getters.
 */
package cn.dratalix.dajia.entity;

/**
 * 视频评论
 */
public class Comment {
    private String id;
    private String userName;
    private String icon;
    private String commentText;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCreateTime() {
        return createTime;
    }
}
