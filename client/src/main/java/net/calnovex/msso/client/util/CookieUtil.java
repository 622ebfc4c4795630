/*
 * Sets or clears the "token" cookie on the SSO login host's parent domain and on every extra
 * domain listed, comma-separated, in initJob.getCookie(). reset() also caches the login JSON in
 * the session under the prefix key. The static methods reach the Spring-injected InitJob through a
 * static field that init() fills after injection, so they work only once this bean has been
 * initialised.
 */
package net.calnovex.msso.client.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletResponse;

import net.calnovex.basic.util.BasicUtil;
import net.calnovex.msso.client.bean.TokenBean;
import net.calnovex.msso.client.job.InitJob;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description Sso登录工具类,动态调整cookie与session
 */
@Component
public class CookieUtil {

    protected final static Logger LOG = LoggerFactory.getLogger(CookieUtil.class);

    /**
     * This stays null until init() runs.
     */
    private static InitJob initJob;

    @Autowired
	private InitJob _initJob;
    

    public static void reset(HttpServletResponse response,TokenBean token) {
        LOG.debug("开始重置cookie");
        String domain = "";
		
		try {
			URL url = new URL(initJob.getUrl().getLogin());
			// For example, host "sso.example.com" splits into three labels and gives
			// "example.com", while a single-label host such as "localhost" is kept whole.
			String[] host = url.getHost().split("\\.");
			domain = url.getHost();
			if (host.length > 1) {
				domain = host[host.length - 2] + "." + host[host.length - 1];
			}
		} catch (MalformedURLException e) {
			LOG.error("sso server domain错误 ："+initJob.getUrl().getLogin());
			LOG.error(e.getMessage());
			e.printStackTrace();
		}
		if(StringUtils.isNoneEmpty(initJob.getCookie())){
			 // For example, "a.com,b.com" writes the same token cookie once for each of the two
			 // domains.
			 String [] cookies = initJob.getCookie().split(",");
			 for (String cookie : cookies) {
				 BasicUtil.setCookie(response,cookie,"/","token",token.getToken(),-1);
			}
		}
		// Only the prefix session entry is set here, and the token session key is left untouched.
		BasicUtil.setSession(initJob.getSession().getPrefix(),token.getJson());
        BasicUtil.setCookie(response,domain,"/","token",token.getToken(),-1);
        LOG.debug("结束重置cookie");
    }


    public static void clear(HttpServletResponse response){
    	LOG.debug("开始清除cookie");
    	String domain = "";
		try {
			URL url = new URL(initJob.getUrl().getLogin());
			String[] host = url.getHost().split("\\.");
            domain = url.getHost();
            if (host.length > 1) {
                domain = host[host.length - 2] + "." + host[host.length - 1];
            }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if( StringUtils.isNoneEmpty(initJob.getCookie())){
			  String [] cookies = initJob.getCookie().split(",");
			  for (String cookie : cookies) {
				   // A null value with age 0 is passed for each listed domain, then for the
				   // derived domain.
				   BasicUtil.setCookie(response,cookie,"/","token",null,0);
			}
		}
		 BasicUtil.setCookie(response,domain,"/","token",null,0);
		 LOG.debug("结束清除cookie");

    }
    
    /**
     * This copies the injected bean into the static field used by reset() and clear().
     */
    @PostConstruct
    private void init(){
    	initJob = _initJob;
    }
}
