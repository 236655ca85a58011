/*
 * Holds one message with id, title, creation time and a read flag stored as a string; the read
 * flag is the only field with a setter.
 */
package cn.dratalix.dajia.entity;

/**
 * 消息，isView "0" 未读 / "1" 已读
 */
public class Message {
    private String id;
    private String title;
    private String createTime;
    private String isView;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }
}
