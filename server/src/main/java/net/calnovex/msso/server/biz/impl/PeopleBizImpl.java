/*
 * Implements member lookup for SSO on top of ISSOPeopleDao, which getDao also hands to the base
 * class. Password login builds a probe entity and matches by mail or name plus hashed password;
 * WeChat login looks up by openid and, if none is found, builds a WeixinPeopleEntity and writes it
 * through three DAO saves.
 */
package net.calnovex.msso.server.biz.impl;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

import net.calnovex.base.biz.impl.BaseBizImpl;
import net.calnovex.base.dao.IBaseDao;
import net.calnovex.basic.util.BasicUtil;
import net.calnovex.msso.server.biz.IPeopleBiz;
import net.calnovex.msso.server.dao.ISSOPeopleDao;
import net.calnovex.msso.server.entity.PeopleEntity;
import net.calnovex.msso.server.entity.WeixinPeopleEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 会员业务实现
 */
@Service("ssoPeopleBiz")
public class PeopleBizImpl extends BaseBizImpl implements IPeopleBiz {

    @Autowired
    private ISSOPeopleDao peopleDao;

    @Override
    protected IBaseDao getDao() {
        return peopleDao;
    }

    /**
     * 根据登陆名称查询会员，名称含@时按邮箱查询
     * @param name 会员名称
     * @param pwd 密码
     */
    @Override
    public PeopleEntity getByNameAndPwd(String name, String pwd) {
        PeopleEntity people = new PeopleEntity();
        if(name.indexOf("@") > 0){
            people.setPeopleMail(name);
        }else{
            people.setPeopleName(name);
        }
        people.setPeoplePassword(pwd);
        return (PeopleEntity)peopleDao.getByEntity(people);
    }
    /**
     * 获取微信用户表中openid相同的用户，不存在时新建
     */
    @Override
    public PeopleEntity getByWxOpenId(WxMpUser user) {
        // The caller passes a non-null user, so getOpenId is safe to call here.
        PeopleEntity people = peopleDao.getByWxOpenId(user.getOpenId());
        if (people != null) {
            LOG.debug("微信老用户");
            return people;
        }
        LOG.debug("微信新用户");
        WeixinPeopleEntity wpe = new WeixinPeopleEntity();
        wpe.setWxMpUser(user);
        wpe.setPuNickname(user.getNickname());
        wpe.setPuIcon(user.getHeadImgUrl());
        // The new member is tied to the current application id from BasicUtil.
        wpe.setPeopleAppId(BasicUtil.getAppId());
        savePeople(wpe);
        return wpe;
    }
    /**
     * Writes the member, its user record and its WeChat record in that fixed order, all from the
     * same object.
     */
    private void savePeople(WeixinPeopleEntity people) {
        peopleDao.savePeople(people);
        peopleDao.savePeopleUser(people);
        peopleDao.saveWxPeople(people);
    }

}
