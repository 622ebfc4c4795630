/*
 * Extends the person entity with a nickname and an icon, two plain strings that stay null until
 * set; all other person fields come from the parent class.
 */
package net.calnovex.msso.server.entity;

/**
 * 会员用户信息实体
 */
public class PeopleUserEntity extends PeopleEntity {

    /**
     * 昵称
     */
    private String puNickname;

    /**
     * 头像
     */
    private String puIcon;

    public String getPuNickname() {
        return puNickname;
    }

    public void setPuNickname(String puNickname) {
        this.puNickname = puNickname;
    }

    public String getPuIcon() {
        return puIcon;
    }

    public void setPuIcon(String puIcon) {
        this.puIcon = puIcon;
    }
}
