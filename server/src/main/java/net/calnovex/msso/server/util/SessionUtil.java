/*
 * Keeps login sessions in Redis under two keys that share the configured prefix: prefix+token
 * holds the session id, and prefix+sessionId holds the user's JSON plus a "redis_token" field
 * naming that session's current token. token() writes both keys and sets the cookie, verify()
 * reads them, clear() deletes the token keys and the cookie, and reset() reads the record, clears
 * it and issues a new token for the same session id. All methods are static and read the settings
 * through initJob, so they need this bean to be initialized first.
 */
package net.calnovex.msso.server.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletResponse;

import net.calnovex.basic.util.BasicUtil;
import net.calnovex.basic.util.RedisUtil;
import net.calnovex.msso.client.bean.TokenBean;
import net.calnovex.msso.client.job.InitJob;
import net.calnovex.msso.client.util.CookieUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 多端登录服务工具类
 */
@Component
public class SessionUtil {

	protected final static Logger LOG = LoggerFactory.getLogger(SessionUtil.class);

	/**
	 * Static copy of the injected bean, filled in init(), so static methods can read the prefix
	 * and expiry; it stays null until Spring has run init().
	 */
	private static InitJob initJob;
	
	@Autowired
	private InitJob _initJob;

	@PostConstruct
	private void init() {
		initJob = _initJob;
	}

	/**
	 * 创建token
	 * 
	 * @param response   回话
	 * @param obj        用户
	 * @param session_id sessionID
	 * @return token
	 */
	public static TokenBean token(HttpServletResponse response, Object obj, int session_id) {
		// The number becomes the string id, so 42 is stored as key prefix+"42".
		return token(response,obj,session_id + "");
	}
	
	/**
	 * 清理token
	 * @param response 回话
	 * @param token token
	 */
	public static void clear(HttpServletResponse response, String token) {
		LOG.debug("开始清理token");
		String sessionId = RedisUtil.get(initJob.getSession().getPrefix() + token);
		if(StringUtils.isEmpty(sessionId)) {
			LOG.debug("清理token，token不存在");
			return;
		}
		// Looks up the session record with the id found through the token key.
		String json = RedisUtil.get(initJob.getSession().getPrefix() + sessionId);
		Map map = JSONObject.parseObject(json, Map.class);
		RedisUtil.delete(initJob.getSession().getPrefix() + token);
		// Removes the token that the session record names; the session record itself is left in
		// Redis.
		RedisUtil.delete(initJob.getSession().getPrefix() + map.get("redis_token"));
		CookieUtil.clear(response);
		LOG.debug("结束清理token");
		
	}

	/**
	 * 验证token是否存在
	 * @param token token
	 * @return token信息，token不存在时返回null
	 */
	public static TokenBean verify(String token) {
		LOG.debug("开始验证token");
		String sessionId = RedisUtil.get(initJob.getSession().getPrefix() + token);
		if(StringUtils.isEmpty(sessionId)) {
			return null;
		}
		String json = RedisUtil.get(initJob.getSession().getPrefix() + sessionId);
		LOG.debug("结束验证token");
		// The JSON is the full stored record, so it still contains redis_token.
		return new TokenBean(token, json);
	}
	
	/**
	 * 重置token
	 * @param response 回话
	 * @param token token
	 */
	public static TokenBean reset(HttpServletResponse response, String token) {
		LOG.debug("开始重置token");
		String sessionId = RedisUtil.get(initJob.getSession().getPrefix() + token);
		if(StringUtils.isEmpty(sessionId)) {
			LOG.debug("重置token失败：token无效");
			return null;
		}
		String json = RedisUtil.get(initJob.getSession().getPrefix() + sessionId);
		// The record is read before clear() so the user data is still there to build the new token
		// from.
		Map map = JSONObject.parseObject(json, Map.class);
		clear(response, token);
		TokenBean tokenBean = token(response, map, sessionId);
		LOG.debug("结束重置token");
		return tokenBean;
	}
	
	/**
	 * 创建token
	 * 
	 * @param response   回话
	 * @param obj        用户
	 * @param session_id sessionID
	 * @return token
	 */
	public static TokenBean token(HttpServletResponse response, Object obj, String session_id) {
		LOG.debug("开始创建token");
		String json = JSONObject.toJSONString(obj);
		String token = "";
		synchronized (token) {
			token = UUID.randomUUID().toString();
		}
		
		// 将原有token删除
		String old = RedisUtil.get(initJob.getSession().getPrefix() + session_id);
		if(StringUtils.isNotEmpty(old)) {
			LOG.debug("创建token，清理旧token");
			Map map = JSONObject.parseObject(old, Map.class);
			RedisUtil.delete(initJob.getSession().getPrefix() + map.get("redis_token"));
		}
		
		Map map = JSONObject.parseObject(json, Map.class);
		// The bean's JSON leaves out redis_token, while the stored copy gets it back at 139:
		// {"name":"a"} goes to the bean as {"name":"a"} and to Redis as
		// {"name":"a","redis_token":<uuid>}.
		map.remove("redis_token");
		TokenBean tokenBean = new TokenBean(token, JSONObject.toJSONString(map));
		LOG.debug("创建token，创建bean");
		map.put("redis_token", token);
		json = JSONObject.toJSONString(map);
		// Both keys get the same expiry, so the token and its record expire together.
		RedisUtil.addValue(initJob.getSession().getPrefix() + token, session_id, initJob.getSession().getTime());
		RedisUtil.addValue(initJob.getSession().getPrefix() + session_id, json, initJob.getSession().getTime());
		BasicUtil.setSession(initJob.getSession().getPrefix(), json);
		LOG.debug("结束创建token");
		CookieUtil.reset(response, tokenBean);
		return tokenBean;
	}

}
