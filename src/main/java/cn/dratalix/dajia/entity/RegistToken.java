/*
 * Holds two token strings, accessToken and signToken, exposed through getters only.
 */
package cn.dratalix.dajia.entity;

/**
 * 登录/注册后返回的令牌
 */
public class RegistToken {
    private String accessToken;
    private String signToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getSignToken() {
        return signToken;
    }
}
