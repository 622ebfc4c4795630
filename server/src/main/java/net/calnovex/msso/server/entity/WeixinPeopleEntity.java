/*
 * Carries the WeChat user profile alongside inherited member fields, so one object feeds all three
 * saves.
 */
package net.calnovex.msso.server.entity;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

/**
 * 微信用户实体
 *
 */
public class WeixinPeopleEntity extends PeopleUserEntity {

    /**
     * 微信用户信息
     */
    private WxMpUser wxMpUser;

    public WxMpUser getWxMpUser() {
        return wxMpUser;
    }

    public void setWxMpUser(WxMpUser wxMpUser) {
        this.wxMpUser = wxMpUser;
    }
}
