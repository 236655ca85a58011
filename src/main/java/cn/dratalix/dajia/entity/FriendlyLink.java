package cn.dratalix.dajia.entity;

/**
 * 友情链接（v1/friendlyLink，暂无字段使用）
 */
public class FriendlyLink {
}
