package cn.dratalix.dajia.entity;

/**
 * 广告（v1/advert，暂无字段使用）
 */
public class Advert {
}
