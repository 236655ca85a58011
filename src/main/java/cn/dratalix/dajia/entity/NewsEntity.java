/*
 * Pairs a list of Message objects with an unread count reported alongside it.
 */
package cn.dratalix.dajia.entity;

import java.util.List;

/**
 * 消息列表及未读数
 */
public class NewsEntity {
    private List<Message> newsList;
    private int noViewCount;

    public List<Message> getNewsList() {
        return newsList;
    }

    public int getNoViewCount() {
        return noViewCount;
    }
}
