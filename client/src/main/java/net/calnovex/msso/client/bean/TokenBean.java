/*
 * Holds a login token, the logged-in person as JSON and the address to return to after login; a
 * plain mutable bean with no checks, so any field may be null.
 */
package net.calnovex.msso.client.bean;

/**
 * 登录token，json为登录用户
 */
public class TokenBean {

    private String token;

    /**
     * 登录用户的json
     */
    private String json;

    /**
     * 登录成功后的返回地址
     */
    private String backUrl;

    public TokenBean() {
    }

    /**
     * Leaves backUrl null; set it separately when needed.
     */
    public TokenBean(String token, String json) {
        this.token = token;
        this.json = json;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }
}
