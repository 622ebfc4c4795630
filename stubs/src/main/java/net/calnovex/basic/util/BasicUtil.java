package net.calnovex.basic.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Stand-in for the web framework's request helper (not the framework itself): parameters, cookies and
 * the Shiro session of the current request.
 */
public class BasicUtil {

    private static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }

    public static String getString(String name) {
        return getRequest().getParameter(name);
    }

    public static String getString(String name, String defaultValue) {
        String value = getString(name);
        return StringUtil.isBlank(value) ? defaultValue : value;
    }

    public static String getCookie(String name) {
        Cookie[] cookies = getRequest().getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * The session value under the key, a string or an enum such as SessionConstEnum.
     */
    public static Object getSession(Object key) {
        return SecurityUtils.getSubject().getSession().getAttribute(key.toString());
    }

    /**
     * Sets the session value under the key; null removes it.
     */
    public static void setSession(Object key, Object value) {
        SecurityUtils.getSubject().getSession().setAttribute(key.toString(), value);
    }

    /**
     * Scheme, host, port and context path of the current request.
     */
    public static String getUrl() {
        HttpServletRequest request = getRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath();
    }

    /**
     * Adds a cookie; an empty domain sets none.
     */
    public static void setCookie(HttpServletResponse response, String domain, String path, String name,
            String value, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        if (!StringUtil.isBlank(domain)) {
            cookie.setDomain(domain);
        }
        cookie.setPath(path);
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }

    /**
     * The site's id, from the setting ms.app.id.
     */
    public static int getAppId() {
        return RequestContextUtils.findWebApplicationContext(getRequest()).getEnvironment()
                .getRequiredProperty("ms.app.id", Integer.class);
    }
}
