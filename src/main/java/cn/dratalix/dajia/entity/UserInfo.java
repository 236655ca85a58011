/*
 * Holds the user's profile. realName, gender, company, email and address have setters, so they can
 * be edited in place, while isVip, vipDate and icon are read-only.
 */
package cn.dratalix.dajia.entity;

/**
 * 用户资料，gender 0 未设置 / 1 女 / 2 男
 */
public class UserInfo {
    private String realName;
    /**
     * An int flag with no setter, so editing the profile through this object cannot change it.
     */
    private int isVip;
    /** 会员到期日 yyyy-MM-dd，非会员为空 */
    private String vipDate;
    private String icon;
    /**
     * A new instance holds 0, the not-set value, until assigned.
     */
    private int gender;
    private String company;
    private String email;
    private String address;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVipDate() {
        return vipDate;
    }

    public String getIcon() {
        return icon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
