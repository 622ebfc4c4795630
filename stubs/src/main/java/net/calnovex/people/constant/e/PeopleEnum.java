package net.calnovex.people.constant.e;

/**
 * Stand-in for the web framework's people states (not the framework itself).
 */
public enum PeopleEnum {

    /**
     * 邮箱未验证
     */
    MAIL_NO_CHECK(0);

    private final int code;

    PeopleEnum(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }
}
