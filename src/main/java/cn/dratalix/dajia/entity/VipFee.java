/*
 * Describes one membership plan with id, name, price and day count; the price stays a string, so
 * it is shown exactly as received with no float rounding.
 */
package cn.dratalix.dajia.entity;

import java.io.Serializable;

/**
 * 会员套餐（放进 Intent，所以可序列化）
 */
public class VipFee implements Serializable {
    private String id;
    private String name;
    /** 售价，如 "30.00" */
    private String saleMoney;
    /** 天数 */
    private int day;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSaleMoney() {
        return saleMoney;
    }

    public int getDay() {
        return day;
    }
}
