/*
 * Checks each request before its handler runs, using the shared HTTP session as the login cache
 * for an SSO client. It reads a token from the "token" cookie, or from the request when that is
 * blank, and drops the cached login if the session holds a different token. It then builds a login
 * URL that carries a back link to the current page. When the cached login is missing, token() asks
 * the SSO server to validate the token and caches what it returns. Ajax requests that fail get a
 * JSON body with bizCode 401, and other requests that fail are redirected to the login URL.
 */
package net.calnovex.msso.client.interceptor;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.calnovex.base.entity.ResultJson;
import net.calnovex.basic.util.BasicUtil;
import net.calnovex.basic.util.StringUtil;
import net.calnovex.msso.client.bean.TokenBean;
import net.calnovex.msso.client.job.InitJob;
import net.calnovex.people.constant.e.SessionConstEnum;
import net.calnovex.people.entity.PeopleEntity;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * SSO客户端拦截器，校验token并同步登录会话
 */
@Component("ssoActionInterceptor")
@EnableConfigurationProperties(InitJob.class)
public class ActionInterceptor extends HandlerInterceptorAdapter {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    
    /**
     * Supplies the login and token URLs, the session key names under getSession() and the cors
     * flag.
     */
    @Autowired
	private InitJob initJob;
    

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
    	 
        String loginUrl = initJob.getUrl().getLogin();
        boolean isAjaxRequest = false;
        // The match is case-sensitive, so only the exact value "XMLHttpRequest" marks a request as
        // Ajax.
        if (StringUtils.isNotBlank(request.getHeader("x-requested-with")) && request.getHeader("x-requested-with").equals("XMLHttpRequest")) {
            isAjaxRequest = true;
        }

        // The cookie wins, and the request value is only a fallback when the cookie is blank.
        String token = BasicUtil.getCookie("token");
        if(StringUtil.isBlank(token)){
        	token = BasicUtil.getString("token");
        }
        
        // Clearing the prefix entry when the stored token differs from the presented one,
        // including a null presented token, makes the null checks below revalidate instead of
        // reusing another login.
        if(ObjectUtil.isNotNull(BasicUtil.getSession(initJob.getSession().getToken())) && !BasicUtil.getSession(initJob.getSession().getToken()).equals(token)){
        	BasicUtil.setSession(initJob.getSession().getPrefix(),null);
        }
        // For example, servlet path "/a/b.do" with query "x=1" gives BasicUtil.getUrl() +
        // "/a/b.do?x=1".
        String backUrl = BasicUtil.getUrl() + request.getServletPath();
        if (request.getQueryString() != null) {
            backUrl += "?" + request.getQueryString();
            
        }
        // 如果sso server配置没有返回路径，拼装上
        if(loginUrl.indexOf("backurl") < 0){
            if(loginUrl.indexOf("?") > 0){
            	loginUrl += "&backurl=" +  URLEncoder.encode(backUrl, "utf-8");
            }else{
            	loginUrl += "?backurl=" +  URLEncoder.encode(backUrl, "utf-8");
            }
        }

        if (isAjaxRequest) {
			//session过期友好提示
			LOG.debug("ajax请求");
			response.setContentType("application/json;charset=UTF-8");
			Map<String,Object> map = new HashMap<String,Object>();
			// The JSON body carries only bizCode 401 and no redirect URL, so the Ajax caller must
			// handle the login itself.
			map.put("bizCode", HttpServletResponse.SC_UNAUTHORIZED);
			if(StringUtils.isEmpty(token)){
				PrintWriter writer = response.getWriter();
				LOG.debug("token空值，返回登录界面");
				writer.write(JSONObject.toJSONString(map));
				writer.close();
				response.flushBuffer();
				return false;
			}
			if (BasicUtil.getSession(initJob.getSession().getPrefix()) == null) {
				// The writer is taken only after a failed validation, so on success the handler can
				// still write the response its own way.
				LOG.debug("token有值，session过期，重新设置token");
				if(token(response,token)){
					return true;
				}
				PrintWriter writer = response.getWriter();
				writer.write(JSONObject.toJSONString(map));
				writer.close();
				response.flushBuffer();
				return false;
				
			}
			
			// A session value that is a String is treated as serialized user JSON and is parsed
			// into PeopleEntity for the people session entry. Any other type is left as it is and
			// the request still proceeds.
			Object obj = BasicUtil.getSession(initJob.getSession().getPrefix());
			LOG.debug("ajax请求session:"+obj);
			if(obj instanceof  String){
				PeopleEntity people = JSONObject.parseObject(obj.toString(), PeopleEntity.class);
				BasicUtil.setSession(SessionConstEnum.PEOPLE_SESSION, people);
			}
			return true;
		}else{
			LOG.debug("正常http请求");
			if(StringUtils.isEmpty(token)){
				response.sendRedirect(loginUrl);
				return false;
			}
			// The non-Ajax path repeats the Ajax checks but redirects to the login URL instead of
			// writing JSON.
			if (BasicUtil.getSession(initJob.getSession().getPrefix()) == null) {
				if(token(response,token)){
					LOG.debug("token请求成功~");
					// With cors on, the validated token is written back as the "token" cookie with
					// an empty domain, path "/" and age -1.
					if(initJob.isCors()){
						BasicUtil.setCookie(response,"","/","token",token,-1);
					}
					return true;
				}
				
				response.sendRedirect(loginUrl);
				return false;
			}
			
			Object obj = BasicUtil.getSession(initJob.getSession().getPrefix());
			LOG.debug("ajax请求session:"+obj);
			if(obj instanceof  String){
				PeopleEntity people = JSONObject.parseObject(obj.toString(), PeopleEntity.class);
				BasicUtil.setSession(SessionConstEnum.PEOPLE_SESSION, people);
			}
			return true;
		}
    }
    
    /**
     * An empty token returns false without any server call. Otherwise a GET with token and
     * refrash=false goes to the token URL, and only a ResultJson whose result is true leads to
     * caching and a true return.
     */
    private boolean token(HttpServletResponse response,String token){
    	if(!StringUtils.isEmpty(token)){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("token", token);
			params.put("refrash", "false");
			String content =HttpUtil.get(initJob.getUrl().getToken(), params);
			ResultJson rj =  JSONObject.parseObject(content, ResultJson.class);
			// 向sso server验证token，成功后写入登录会话
			if(rj.isResult()){
				TokenBean tokenBean = JSONObject.parseObject(rj.getResultData().toString(), TokenBean.class);
				// Storing both the prefix entry and the token key lets the next request pass the
				// mismatch check and the null check without another server call.
				BasicUtil.setSession(initJob.getSession().getPrefix(),tokenBean.getJson());
				BasicUtil.setSession(initJob.getSession().getToken(),tokenBean.getToken());
				Object obj = tokenBean.getJson();
				LOG.debug("ajax请求session:"+obj);
				if(obj instanceof  String){
					PeopleEntity people = JSONObject.parseObject(obj.toString(), PeopleEntity.class);
					BasicUtil.setSession(SessionConstEnum.PEOPLE_SESSION, people);
				}
				LOG.debug("网页验证token成功");
				return true;
			}
			LOG.debug("网页验证token失败");
		}
		return false;
    }

}
