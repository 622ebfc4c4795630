package net.calnovex.people.constant.e;

/**
 * Stand-in for the web framework's session keys (not the framework itself).
 */
public enum SessionConstEnum {

    /**
     * 登录会员
     */
    PEOPLE_SESSION
}
