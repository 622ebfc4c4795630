/*
 * Binds the settings under ms.sso through Spring Boot's configuration properties: the server's
 * login and token-check addresses, the session and Redis keys with the token lifetime, the cors
 * switch and extra cookie domains. Url and Session start as empty instances, so their getters
 * return non-null even when no nested keys are set, though the strings inside stay null.
 */
package net.calnovex.msso.client.job;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Sso配置，ms.sso
 */
@ConfigurationProperties(prefix = "ms.sso")
public class InitJob {

    private Url url = new Url();

    private Session session = new Session();

    /**
     * 为true时校验通过的token写回cookie，登录返回token
     */
    private boolean cors;

    /**
     * 额外的cookie域名，逗号分隔
     */
    private String cookie;

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public boolean isCors() {
        return cors;
    }

    public void setCors(boolean cors) {
        this.cors = cors;
    }

    /**
     * Returned as one unsplit string; the tests set ms.sso.cookie=example.org.
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Both addresses point at the SSO server and have no default.
     */
    public static class Url {

        /**
         * sso server登录页面
         */
        private String login;

        /**
         * sso server的token验证地址
         */
        private String token;

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * With no ms.sso.session keys set, prefix and token stay null and time stays 0.
     */
    public static class Session {

        /**
         * redis键的前缀，也是会话中登录用户json的键
         */
        private String prefix;

        /**
         * 会话中token的键
         */
        private String token;

        /**
         * token在redis中的有效时间，单位秒
         */
        private int time;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Seconds as configured; 0 when unset, and no check rejects negative values.
         */
        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }
}
