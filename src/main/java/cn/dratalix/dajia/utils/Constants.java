package cn.dratalix.dajia.utils;

/**
 * 视频筛选参数（v1/videoList），下标即筛选按钮序号，0 表示全部
 */
public class Constants {
    /** 关注：全部 / 心血管 / 肿瘤 / 儿科 / 骨科 / 内分泌 */
    public static final int[] ATTEN_TTYPE = {0, 1, 2, 3, 4, 5};
    /** 年份：全部 / 2017 / 2016 / 2015 */
    public static final int[] YEAR_TYPE = {0, 2017, 2016, 2015};
    /** 观看：全部 / 免费 / 会员 */
    public static final int[] WATCH_TYPE = {0, 1, 2};
}
