package net.calnovex.msso.server.dao;

import net.calnovex.base.dao.IBaseDao;
import net.calnovex.msso.server.entity.PeopleEntity;
import net.calnovex.msso.server.entity.WeixinPeopleEntity;

/**
 * 会员 data access 接口
 *
 */
public interface ISSOPeopleDao extends IBaseDao {

    /**
     * 根据微信openid查询用户
     */
    public PeopleEntity getByWxOpenId(String openId);

    /**
     * 保存会员
     */
    public void savePeople(WeixinPeopleEntity people);

    /**
     * 保存会员用户信息
     */
    public void savePeopleUser(WeixinPeopleEntity people);

    /**
     * 保存微信用户
     */
    public void saveWxPeople(WeixinPeopleEntity people);
}
