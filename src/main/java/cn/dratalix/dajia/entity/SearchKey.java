/*
 * Wraps a single keyword string with a getter and no setter.
 */
package cn.dratalix.dajia.entity;

/**
 * 热门搜索词
 */
public class SearchKey {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
