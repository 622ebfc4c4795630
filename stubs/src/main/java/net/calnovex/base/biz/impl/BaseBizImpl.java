package net.calnovex.base.biz.impl;

import net.calnovex.base.biz.IBaseBiz;
import net.calnovex.base.dao.IBaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the web framework's base business class (not the framework itself).
 */
public abstract class BaseBizImpl implements IBaseBiz {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected abstract IBaseDao getDao();
}
