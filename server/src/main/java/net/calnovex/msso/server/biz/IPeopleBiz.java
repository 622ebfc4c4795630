package net.calnovex.msso.server.biz;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

import net.calnovex.base.biz.IBaseBiz;
import net.calnovex.msso.server.entity.PeopleEntity;

/**
 * 会员业务接口
 */
public interface IPeopleBiz extends IBaseBiz{

	/**
	 * 根据登陆名称查询会员
	 * @param name 会员名称
	 * @param pwd 密码
	 */
	public abstract PeopleEntity getByNameAndPwd(String name, String pwd);

	/**
	 * 获取微信用户表中openid相同的用户
	 */
	public PeopleEntity getByWxOpenId(WxMpUser user);
}
