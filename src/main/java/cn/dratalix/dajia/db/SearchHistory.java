/*
 * Holds one search keyword as read from the history table or shown in the list.
 */
package cn.dratalix.dajia.db;

/**
 * 一条搜索历史
 */
public class SearchHistory {
    private String queryWord;

    public SearchHistory(String queryWord) {
        this.queryWord = queryWord;
    }

    public String getQueryWord() {
        return queryWord;
    }
}
